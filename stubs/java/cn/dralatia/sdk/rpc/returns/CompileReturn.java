package cn.dralatia.sdk.rpc.returns;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * Stand-in for the chain SDK's compile answer: bin, abi and type (contract name) lists, entry i of
 * each for the same contract; all null when the source did not compile.
 */
public class CompileReturn {
    private List<String> bin;
    private List<String> abi;
    private List<String> types;

    public CompileReturn(String answer) {
        JSONObject result = JSON.parseObject(answer).getJSONObject("result");
        if (null != result) {
            bin = result.getJSONArray("bin").toJavaList(String.class);
            abi = result.getJSONArray("abi").toJavaList(String.class);
            types = result.getJSONArray("types").toJavaList(String.class);
        }
    }

    public List<String> getBin() {
        return bin;
    }

    public List<String> getAbi() {
        return abi;
    }

    public List<String> getTypes() {
        return types;
    }
}
