package cn.dralatia.sdk.rpc.returns;

import com.alibaba.fastjson.JSON;

/**
 * Stand-in for the chain SDK's one-value answer of the node, such as the hash of a sent transaction.
 */
public class SingleValueReturn {
    private final String result;

    public SingleValueReturn(String answer) {
        this.result = JSON.parseObject(answer).getString("result");
    }

    public String getResult() {
        return result;
    }
}
