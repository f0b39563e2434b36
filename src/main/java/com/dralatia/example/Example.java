/*
 * Runs the SDK end to end against a running node: makes a password-protected account, compiles and
 * deploys the contracts, then builds, signs and sends calls to Store and prints each decoded
 * return.
 */
package com.dralatia.example;

import cn.dralatia.sdk.rpc.Transaction.Transaction;

import com.dralatia.ESDKConnection;
import com.dralatia.ESDKUtil;

import java.util.List;

/**
 * 示例：创建账户，编译、部署合约，调用合约方法并解码返回值（需先启动节点）
 */
public class Example {
    public static void main(String[] args) throws Exception {
        String pwd = "123456";
        // Index 0 is the address and index 1 the account JSON that signing takes, together with
        // the same pwd.
        List<String> account = ESDKUtil.newAccount(pwd);
        System.out.println("账户地址: " + account.get(0));
        System.out.println("编译得到的合约: " + ESDKConnection.compileContract().getTypes());
        // Contracts whose address is already recorded are skipped, so on a later run this map is
        // empty.
        System.out.println("部署的合约: " + ESDKConnection.deployContract(account.get(0), account.get(1), pwd));

        for (int value = 7; value <= 9; value++) {
            Transaction transaction = ESDKUtil.getTxHash(account.get(0), "set", new Object[]{value, "note " + value}, "Store");
            transaction.sign(account.get(1), pwd);
            String ret = ESDKConnection.invokeContractMethod(transaction);
            System.out.println("set(" + value + ") 返回: " + ESDKUtil.retDecode("set", ret, "Store"));
        }
        for (String method : new String[]{"get", "getHistory"}) {
            Transaction transaction = ESDKUtil.getTxHash(account.get(0), method, new Object[0], "Store");
            transaction.sign(account.get(1), pwd);
            String ret = ESDKConnection.invokeContractMethod(transaction);
            System.out.println(method + "() 返回: " + ESDKUtil.retDecode(method, ret, "Store"));
        }
        // Prints a signed set(10, "note") transaction as JSON, with from and signature filled in.
        System.out.println("签名后的交易: " + ESDKUtil.getTxInfoJsonStr(account.get(0), account.get(1), pwd,
                "set", new Object[]{10, "note"}, "Store"));
    }
}
