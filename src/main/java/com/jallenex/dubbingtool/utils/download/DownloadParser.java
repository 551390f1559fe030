/*
 * Turns the JSON answer of the lookup request into an XUpdate UpdateEntity. The "title" and "down"
 * fields of the "data" object become the update text and the download URL. Every other setting is
 * fixed, so the entry always counts as a silent, non-forced download that is not installed
 * automatically. The method returns null when there is no usable "data" object or when parsing
 * throws.
 */
package com.jallenex.dubbingtool.utils.download;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.xuexiang.xupdate.entity.UpdateEntity;
import com.xuexiang.xupdate.proxy.impl.AbstractUpdateParser;
import com.xuexiang.xutil.common.logger.Logger;

public class DownloadParser extends AbstractUpdateParser {
    /**
     * 解析String数据成UpdateEntity更新实体
     *
     * @param json 后台返回的数据
     * @return 更新实体类
     * @throws Exception 解析异常
     */
    @Override
    public UpdateEntity parseJson(String json) throws Exception {
        try {
            JSONObject res = JSON.parseObject(json);
            // A missing "data" key, a null value and any parse error all end in the null at the
            // bottom instead of a thrown exception.
            if (res.containsKey("data")) {
                JSONObject data = res.getJSONObject("data");
                if (data != null) {
                    String title = data.getString("title");
                    String m3u8url = data.getString("down");

                    // The version fields are constants, not read from the response; only the title
                    // and the URL change from one request to the next.
                    UpdateEntity updateEntity = new UpdateEntity()
                            .setHasUpdate(true)
                            .setForce(false)
                            .setIsIgnorable(false)
                            .setIsSilent(true)
                            .setIsAutoInstall(false)
                            .setVersionCode(9999)
                            .setVersionName("videos")
                            .setUpdateContent(title)
                            .setDownloadUrl(m3u8url);
                    Logger.iTag("==============updateEntity===========", updateEntity.toString());
                    return updateEntity;
                }
            }
        } catch (Exception e) {
            Log.e("CustomUpdateParser", e.getStackTrace().toString());
        }
        return null;
    }
}
