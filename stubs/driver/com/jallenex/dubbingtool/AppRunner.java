// Part of the device stand-in: the start. It starts the services replacement, launches the app's
// launcher activity and follows the script in -Dapp.script, steps split by ';':
//   click:ID   click:ID@TEXT (in the row that shows TEXT)   tap:TEXT (the view or list row that shows it)
//   type:ID=TEXT   yes / no (the dialog's buttons)   back   wait:MS   file:PATH (a copy of PATH on the phone)
//   wx:ACCOUNT (the WeChat app answers a sign-in as ACCOUNT)   mic:FILE.wav (the microphone hears that 16 kHz mono WAV)
// After each step it prints the views on screen (id names and texts) and a new toast, and writes
// target/screenshots/step-N.png. -Dapp.seed=ACCOUNT:BALANCE gives an account a balance first.
package com.jallenex.dubbingtool;

import android.content.ContextWrapper;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubserver.StubServer;

@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {DeviceVisualizer.class, DevicePlaybackCapture.class, DeviceMediaMetadata.class})
public class AppRunner {

    @Test
    public void run() throws Exception {
        StubServer.start(new File("target/stubs/state"));
        String seed = System.getProperty("app.seed", "");
        if (seed.contains(":")) {
            StubServer.seedUser(seed.substring(0, seed.lastIndexOf(':')), Integer.parseInt(seed.substring(seed.lastIndexOf(':') + 1)));
        }
        Device device = new Device();
        device.launch();
        device.settle(2500);
        show(device, 0, "launch");
        String[] steps = System.getProperty("app.script", "").split(";");
        for (int i = 0; i < steps.length; i++) {
            String step = steps[i].trim();
            if (step.isEmpty()) {
                continue;
            }
            String arg = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
            if (step.startsWith("click:")) {
                device.click(arg);
            } else if (step.startsWith("tap:")) {
                device.tap(arg);
            } else if (step.equals("yes") || step.equals("no")) {
                device.answer(step.equals("yes"));
            } else if (step.startsWith("file:")) {
                System.out.println("on the phone: " + device.putFile(new File(arg)));
            } else if (step.startsWith("type:")) {
                device.type(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
            } else if (step.equals("back")) {
                device.back();
            } else if (step.startsWith("wait:")) {
                device.settle(Long.parseLong(arg));
            } else if (step.startsWith("wx:")) {
                wechatAnswers(arg);
                device.settle(1500);
            } else if (step.startsWith("mic:")) {
                device.microphone(Device.pcmOf(new File(arg)));
            } else {
                throw new IllegalArgumentException("unknown step " + step);
            }
            show(device, i + 1, step);
        }
    }

    /** The WeChat app's part: it answers the sign-in request through the SDK's own channel, as WeChat sends it. */
    static void wechatAnswers(String account) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.code = account;
        resp.state = "wechat_sdk_jallenex";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token"); // WXApiImplComm.isIntentFromWx
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.bundle = bundle;
        args.content = "weixin://sendresp";
        args.token = "com.tencent.mm.openapi.token";
        // The sender is WeChat: send names its package in _mmessage_appPackage and the checksum
        MMessageActV2.send(new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        }, args);
    }

    private static android.widget.Toast toast;

    private static void show(Device device, int n, String step) throws Exception {
        System.out.println("---- step " + n + ": " + step + " (" + (device.top() == null ? "no activity" : device.top().getClass().getSimpleName()) + ")");
        System.out.print(device.dump());
        if (ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast() != toast) {
            toast = ShadowToast.getLatestToast();
            System.out.println("== toast \"" + ShadowToast.getTextOfLatestToast() + "\"");
        }
        File png = new File("target/screenshots/step-" + n + ".png");
        System.out.println(device.screenshot(png) ? "screenshot " + png : "this machine can't draw the screen; going on");
    }
}
