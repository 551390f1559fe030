// Part of the device stand-in: `mvn -q test-compile exec:exec -Dapp.script=...` runs AppRunner.
package com.jallenex.dubbingtool;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

public class RunApp {
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(AppRunner.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
