package com.jallenex.dubbingtool.pay;

import java.util.Map;

/**
 * Alipay helpers.
 */
public class AliPay {

    /**
     * The answer of PayTask.payV2: resultStatus "9000" means paid; result is the raw result
     * text.
     */
    public static class PayResult {
        private String resultStatus;
        private String result;

        public PayResult(Map<String, String> rawResult) {
            if (rawResult == null) {
                return;
            }
            resultStatus = rawResult.get("resultStatus");
            result = rawResult.get("result");
        }

        public String getResultStatus() {
            return resultStatus;
        }

        public String getResult() {
            return result;
        }
    }
}
