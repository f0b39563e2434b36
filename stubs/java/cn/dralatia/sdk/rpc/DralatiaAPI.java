package cn.dralatia.sdk.rpc;

import cn.dralatia.sdk.HttpRequestManager;
import cn.dralatia.sdk.HttpRequestManager.HttpProvider;
import cn.dralatia.sdk.rpc.Transaction.Transaction;
import cn.dralatia.sdk.rpc.returns.CompileReturn;
import cn.dralatia.sdk.rpc.returns.ReceiptReturn;
import cn.dralatia.sdk.rpc.returns.SingleValueReturn;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.web3j.crypto.ECKeyPair;
import org.web3j.crypto.Keys;
import org.web3j.crypto.Wallet;
import org.web3j.crypto.exception.CipherException;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.Arrays;

/**
 * Stand-in for the chain SDK's node API: creates accounts with web3j and sends each call to the
 * node at url as one JSON request {"method", "params"}, answered by {"code", "message", "result"}.
 */
public class DralatiaAPI {
    private final String url;

    public DralatiaAPI(String url, HttpProvider provider, boolean https) {
        this.url = url;
    }

    /** a new key pair as a keystore JSON (with "address"), the private key encrypted with password */
    public static String newAccount(String password) throws GeneralSecurityException {
        try {
            return new ObjectMapper().writeValueAsString(Wallet.createLight(password, Keys.createEcKeyPair()));
        } catch (CipherException e) {
            throw new GeneralSecurityException(e.getMessage(), e);
        } catch (JsonProcessingException e) {
            throw new GeneralSecurityException(e.getMessage(), e);
        }
    }

    /** a new key pair as a JSON with "address" and the plain "privateKey" */
    public static String newAccountRaw() throws GeneralSecurityException {
        ECKeyPair keyPair = Keys.createEcKeyPair();
        JSONObject account = new JSONObject();
        account.put("address", Keys.getAddress(keyPair));
        account.put("privateKey", keyPair.getPrivateKey().toString(16));
        return account.toJSONString();
    }

    public CompileReturn compileContract(String source) throws IOException {
        return new CompileReturn(request("compileContract", source));
    }

    public SingleValueReturn deployContract(Transaction transaction) throws IOException {
        return new SingleValueReturn(request("deployContract", JSON.parse(transaction.serlizeByString())));
    }

    public SingleValueReturn invokeContract(Transaction transaction) throws IOException {
        return new SingleValueReturn(request("invokeContract", JSON.parse(transaction.serlizeByString())));
    }

    /** the int argument is not used: the stand-in has one node */
    public ReceiptReturn getTransactionReceipt(String txHash, int unused) throws IOException {
        return new ReceiptReturn(request("getTransactionReceipt", txHash));
    }

    private String request(String method, Object param) throws IOException {
        JSONObject request = new JSONObject();
        request.put("method", method);
        request.put("params", Arrays.asList(param));
        return HttpRequestManager.post(url, request.toJSONString());
    }
}
