/*
 * Tests ESDKUtil's local helpers: account creation with and without a password, reading settings,
 * and mapping node result codes to exceptions.
 */
package com.dralatia;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dralatia.exception.ContractInvokeFailException;
import com.dralatia.exception.ContractInvokeUnknownException;

import org.junit.Test;
import org.web3j.crypto.ECKeyPair;
import org.web3j.crypto.Keys;

import java.math.BigInteger;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class ESDKUtilTest {
    @Test
    public void newAccountWithPasswordKeepsTheKeyEncrypted() throws Exception {
        List<String> account = ESDKUtil.newAccount("pw");
        JSONObject json = JSON.parseObject(account.get(1));
        // The address is 40 lowercase hex digits without 0x, the same value the keystore JSON
        // holds.
        assertTrue(account.get(0).matches("[0-9a-f]{40}"));
        assertEquals(account.get(0), json.getString("address"));
        assertTrue(json.containsKey("crypto"));
        // With a password the key appears only encrypted under crypto, never as a plain
        // privateKey.
        assertFalse(json.containsKey("privateKey"));
    }

    @Test
    public void newAccountHoldsThePlainKeyOfItsAddress() throws Exception {
        List<String> account = ESDKUtil.newAccount();
        String privateKey = JSON.parseObject(account.get(1)).getString("privateKey");
        // Rebuilds the key pair from the hex private key and checks web3j derives the same
        // address.
        assertEquals(account.get(0), Keys.getAddress(ECKeyPair.create(new BigInteger(privateKey, 16))));
    }

    @Test
    public void getDralatiaInfoReadsTheSettingsFile() throws Exception {
        assertEquals("10", ESDKUtil.getDralatiaInfo("polling.count"));
        // A missing key gives null rather than throwing.
        assertNull(ESDKUtil.getDralatiaInfo("no.such.key"));
    }

    @Test
    public void exceptionHandlerMapsNodeCodes() throws Exception {
        // Code 0 means success and throws nothing; 401 means not yet confirmed and throws
        // ContractInvokeUnknownException.
        ESDKUtil.exceptionHandler(0);
        try {
            ESDKUtil.exceptionHandler(401);
            fail();
        } catch (ContractInvokeUnknownException e) {
            assertEquals("交易未确认", e.getMessage());
        }
        // Each of these codes must throw ContractInvokeFailException with a non-empty message.
        int[] failCodes = {301, 402, 403, 404, 500, 900};
        for (int code : failCodes) {
            try {
                ESDKUtil.exceptionHandler(code);
                fail("code " + code);
            } catch (ContractInvokeFailException e) {
                assertTrue(e.getMessage().length() > 0);
            }
        }
    }
}
