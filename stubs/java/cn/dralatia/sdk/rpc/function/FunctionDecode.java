package cn.dralatia.sdk.rpc.function;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.web3j.abi.FunctionReturnDecoder;
import org.web3j.abi.TypeReference;
import org.web3j.abi.datatypes.Type;
import org.web3j.utils.Numeric;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the chain SDK's return decoder: decodes a method's outputs by web3j into a JSON array
 * of {"type", "mayvalue"}, where an array output has type "array" and its elements under "value".
 */
public class FunctionDecode {
    public static String resultDecode(String name, String abiJson, String ret) {
        JSONArray outputs = null;
        for (Object entry : JSON.parseArray(abiJson)) {
            if (name.equals(((JSONObject) entry).getString("name"))) {
                outputs = ((JSONObject) entry).getJSONArray("outputs");
            }
        }
        if (null == outputs) {
            throw new IllegalArgumentException("no method " + name + " in the abi");
        }
        List<TypeReference<Type>> references = new ArrayList<TypeReference<Type>>();
        for (Object output : outputs) {
            try {
                references.add(TypeReference.makeTypeReference(((JSONObject) output).getString("type")));
            } catch (ClassNotFoundException e) {
                throw new IllegalArgumentException("unknown type in the abi of " + name, e);
            }
        }
        List<Type> values = FunctionReturnDecoder.decode(ret, references);
        JSONArray result = new JSONArray();
        for (int i = 0; i < values.size(); i++) {
            JSONObject decoded = new JSONObject();
            String type = outputs.getJSONObject(i).getString("type");
            if (type.endsWith("]")) {
                JSONArray elements = new JSONArray();
                for (Object element : (List<?>) values.get(i).getValue()) {
                    JSONObject value = new JSONObject();
                    value.put("mayvalue", plain((Type) element));
                    elements.add(value);
                }
                decoded.put("type", "array");
                decoded.put("value", elements);
            } else {
                decoded.put("type", type);
                decoded.put("mayvalue", plain(values.get(i)));
            }
            result.add(decoded);
        }
        return result.toJSONString();
    }

    private static String plain(Type value) {
        return value.getValue() instanceof byte[] ? Numeric.toHexString((byte[]) value.getValue())
                : String.valueOf(value.getValue());
    }
}
