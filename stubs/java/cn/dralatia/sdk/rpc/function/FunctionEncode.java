package cn.dralatia.sdk.rpc.function;

import org.web3j.abi.FunctionEncoder;
import org.web3j.abi.TypeDecoder;
import org.web3j.abi.TypeReference;
import org.web3j.abi.datatypes.Function;
import org.web3j.abi.datatypes.Type;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the chain SDK's call encoder: the 4-byte selector and the ABI-encoded arguments, by web3j.
 */
public class FunctionEncode {
    /** hex call data; an argument that does not fit its type throws IllegalArgumentException */
    public static String encodeFunction(String name, FuncParamReal[] params) {
        List<Type> arguments = new ArrayList<Type>();
        for (FuncParamReal param : params) {
            try {
                arguments.add(TypeDecoder.instantiateType(param.type, param.value));
            } catch (Exception e) {
                throw new IllegalArgumentException("argument " + param.value + " does not fit " + param.type, e);
            }
        }
        return FunctionEncoder.encode(new Function(name, arguments, Collections.<TypeReference<?>>emptyList()));
    }
}
