package cn.dralatia.sdk.rpc.returns;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * Stand-in for the chain SDK's transaction receipt: the node's code (0 once confirmed, 401 before)
 * and, when confirmed, its result with the raw return "ret" and a deployment's "contractAddress".
 */
public class ReceiptReturn {
    private final String answer;
    private final int code;
    private final JSONObject result;

    public ReceiptReturn(String answer) {
        JSONObject json = JSON.parseObject(answer);
        this.answer = answer;
        this.code = json.getIntValue("code");
        this.result = null == json.getJSONObject("result") ? new JSONObject() : json.getJSONObject("result");
    }

    public int getCode() {
        return code;
    }

    public String getResult() {
        return result.toJSONString();
    }

    public String getRet() {
        return result.getString("ret");
    }

    public String getContractAddress() {
        return result.getString("contractAddress");
    }

    @Override
    public String toString() {
        return answer;
    }
}
