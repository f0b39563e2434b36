/*
 * Integration tests that share one node process, one account and one deployment, all held in
 * static fields set by the @BeforeClass method before any test runs. Setup must go in order: wait
 * for the node, make the account, compile, then deploy, since deploy signs with that account.
 * Because every test calls the same deployed Store, its state carries over between tests, so
 * checks on it compare relative values. The @AfterClass method ends the node process.
 */
package com.dralatia;

import cn.dralatia.sdk.rpc.Transaction.Transaction;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dralatia.exception.ContractInvokeFailException;
import com.dralatia.exception.ESDKException;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Compile, deploy, call and decode against the stand-in node, which is started here and compiled for and deployed to once.
 */
public class ESDKConnectionTest {
    /**
     * Password of the shared account; each sign call must pass this same value.
     */
    private static final String PWD = "pw";
    private static Process node;
    /**
     * Index 0 is the address, index 1 the account JSON that sign takes with PWD.
     */
    private static List<String> account;
    private static List<String> compiledTypes;
    /**
     * Contract name to deployed address, as returned by the first deploy in setup.
     */
    private static Map<String, String> deployed;

    @BeforeClass
    public static void startNodeCompileAndDeploy() throws Exception {
        // Error output is merged into the stream read below, so a failing start also ends the wait
        // loop.
        node = new ProcessBuilder("node", "stubs/node/server.js").redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(node.getInputStream()));
        String line = out.readLine();
        // Reads lines until one contains "listening"; if the process exits first, readLine gives
        // null and the assert below fails.
        while (null != line && !line.contains("listening")) {
            line = out.readLine();
        }
        assertNotNull("node stand-in did not start", line);
        account = ESDKUtil.newAccount(PWD);
        compiledTypes = ESDKConnection.compileContract().getTypes();
        deployed = ESDKConnection.deployContract(account.get(0), account.get(1), PWD);
    }

    @AfterClass
    public static void stopNode() {
        // JUnit runs this after all tests even when some fail, so the node never outlives the run.
        node.destroy();
    }

    @Test
    public void compileContractWritesBinAndAbi() throws Exception {
        assertEquals(Arrays.asList("Store"), compiledTypes);
        // The bin is lowercase hex with no 0x prefix.
        assertTrue(ESDKUtil.getContractBin("Store").matches("[0-9a-f]+"));
        assertTrue(ESDKUtil.getAbiMethodMap("Store").containsKey("getHistory"));
    }

    @Test
    public void deployContractRecordsTheAddressAndSkipsItNextTime() throws Exception {
        assertTrue(deployed.get("Store").matches("0x[0-9a-f]{40}"));
        // Deploy records the address under the contract name in the settings read by
        // getDralatiaInfo.
        assertEquals(deployed.get("Store"), ESDKUtil.getDralatiaInfo("Store"));
        // A second deploy returns an empty map, as every compiled contract already has an address
        // recorded.
        assertTrue(ESDKConnection.deployContract(account.get(0), account.get(1), PWD).isEmpty());
    }

    @Test
    public void deployContractPollsForEachContractAndKeepsAddressesBeforeAFailure() throws Exception {
        List<String> names = Arrays.asList("StoreA", "StoreB", "StoreC", "StoreD", "StoreE");
        for (String name : names) {
            ESDKUtil.writeAbi(ESDKUtil.getContractAbi("Store"), name);
        }
        // the contract deployed last fails, the others need a full block of polling each
        String last = null;
        // Picks the last of the five names in the order FileUtil.getAllFileName lists the
        // contractAbi folder; only that one gets the bin "fe".
        for (String name : FileUtil.getAllFileName(new File(ESDKConnection.class.getResource("/contractAbi").toURI()).getPath())) {
            if (names.contains(name)) last = name;
        }
        for (String name : names) {
            ESDKUtil.writeBin(name.equals(last) ? "fe" : ESDKUtil.getContractBin("Store"), name);
        }
        // Overrides polling in the loaded settings object; the finally block discards that object.
        ESDKUtil.ESDKConstant.dralatiaProperties.setProperty("polling.count", "40");
        ESDKUtil.ESDKConstant.dralatiaProperties.setProperty("polling.time", "10");
        try {
            ESDKConnection.deployContract(account.get(0), account.get(1), PWD);
            fail();
        } catch (ESDKException e) {
            assertEquals("合约部署失败", e.getMessage());
            for (String name : names) {
                // Only the contract with the failing bin lacks a recorded address; those deployed
                // before it keep theirs.
                assertEquals(name.equals(last), null == ESDKUtil.getDralatiaInfo(name));
            }
        } finally {
            ESDKUtil.ESDKConstant.dralatiaProperties = null;
            for (String name : names) {
                new File(ESDKConnection.class.getResource("/contractAbi/" + name).toURI()).delete();
            }
        }
    }

    @Test
    public void getTxHashEncodesTheCallToTheRecordedAddress() throws Exception {
        // The unsigned call JSON; its to field must equal the address the setup deploy returned.
        JSONObject tx = JSON.parseObject(ESDKUtil.getTxHash(account.get(0), "set", new Object[]{1, "note"}, "Store").serlizeByString());
        assertEquals(deployed.get("Store"), tx.getString("to"));
        // selector of set(uint256,bytes), then 1, the offset of the bytes, their length 4 and "note"
        assertTrue(tx.getString("payload").startsWith("0x8b282947" + String.format("%064x%064x%064x", 1, 64, 4) + "6e6f7465"));
    }

    @Test
    public void getTxInfoJsonStrIsSigned() throws Exception {
        JSONObject tx = JSON.parseObject(ESDKUtil.getTxInfoJsonStr(account.get(0), account.get(1), PWD, "get", new Object[0], "Store"));
        assertEquals(account.get(0), tx.getString("from"));
        // 65 signature bytes r, s and v give 130 hex digits.
        assertTrue(tx.getString("signature").matches("0x[0-9a-f]{130}"));
    }

    @Test
    public void invokedCallsChangeStateAndDecode() throws Exception {
        // Counts are compared to the first call, not as absolute values, since other tests also
        // call set on this Store.
        List<Object> first = ESDKUtil.retDecode("set", invoke("set", 41, "ab"), "Store");
        List<Object> second = ESDKUtil.retDecode("set", invoke("set", 42, "abc"), "Store");
        // set returns the new count as a decimal string, then the history list.
        int count = Integer.parseInt((String) second.get(0));
        assertEquals(Integer.parseInt((String) first.get(0)) + 1, count);
        List<?> history = (List<?>) second.get(1);
        assertEquals(count, history.size());
        // The last two history entries are the two values just set, as decimal strings.
        assertEquals(Arrays.asList("41", "42"), history.subList(count - 2, count));
        // get reflects the last set: value 42 and 3, the byte length of "abc".
        assertEquals(Arrays.asList("42", "3"), ESDKUtil.retDecode("get", invoke("get"), "Store"));
    }

    @Test
    public void checkedFailuresEndInESDKException() throws Exception {
        try {
            // An empty note fails on the node; the checked failure reaches the caller wrapped in
            // ESDKException, with ContractInvokeFailException as its cause.
            invoke("set", 1, "");
            fail();
        } catch (ESDKException e) {
            assertTrue(e.getCause() instanceof ContractInvokeFailException);
            assertEquals("交易调用执行错误", e.getCause().getMessage());
        }
        // Each row holds method, arguments, contract and expected message; all fail inside
        // getTxHash, before anything is signed or sent.
        Object[][] calls = {{"nothing", new Object[0], "Store", "找不到对应的合约方法"},
                {"set", new Object[]{1}, "Store", "abi中参数个数与输入的参数个数不符"},
                {"get", new Object[0], "Nothing", "contractAbi/Nothing文件不存在"}};
        for (Object[] call : calls) {
            try {
                ESDKUtil.getTxHash(account.get(0), (String) call[0], (Object[]) call[1], (String) call[2]);
                fail((String) call[3]);
            } catch (ESDKException e) {
                assertEquals(call[3], e.getMessage());
            }
        }
    }

    /**
     * Builds, signs with the shared account and sends one Store call, returning the raw return for
     * retDecode.
     */
    private static String invoke(String method, Object... args) throws Exception {
        Transaction transaction = ESDKUtil.getTxHash(account.get(0), method, args, "Store");
        transaction.sign(account.get(1), PWD);
        return ESDKConnection.invokeContractMethod(transaction);
    }
}
