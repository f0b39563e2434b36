package cn.dralatia.sdk.rpc.function;

/**
 * Stand-in for the chain SDK's function argument: a Solidity type and its value.
 */
public class FuncParamReal {
    final String type;
    final Object value;

    public FuncParamReal(String type, Object value) {
        this.type = type;
        this.value = value;
    }
}
