package cn.dralatia.sdk.rpc.Transaction;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.web3j.crypto.ECKeyPair;
import org.web3j.crypto.Sign;
import org.web3j.crypto.Wallet;
import org.web3j.crypto.WalletFile;
import org.web3j.crypto.exception.CipherException;
import org.web3j.utils.Numeric;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

/**
 * Stand-in for the chain SDK's transaction: a deployment (no to) or a contract call, signed with
 * the account's key over keccak-256 of from|to|payload|timestamp|nonce, as the stand-in node checks.
 */
public class Transaction {
    private final JSONObject fields = new JSONObject(true);

    public Transaction(String from, String payload, boolean simulate) {
        this(from, null, payload, simulate);
    }

    public Transaction(String from, String to, String payload, boolean simulate) {
        fields.put("from", from);
        fields.put("to", to);
        fields.put("payload", payload);
        fields.put("simulate", simulate);
        fields.put("timestamp", System.currentTimeMillis());
        fields.put("nonce", String.valueOf(new SecureRandom().nextLong() >>> 1));
    }

    /** signs with the key of accountJson: a keystore decrypted with password, or a plain "privateKey" */
    public void sign(String accountJson, String password) throws GeneralSecurityException {
        JSONObject account = JSON.parseObject(accountJson);
        ECKeyPair keyPair;
        try {
            if (account.containsKey("crypto")) {
                keyPair = Wallet.decrypt(password, new ObjectMapper().readValue(accountJson, WalletFile.class));
            } else {
                keyPair = ECKeyPair.create(new BigInteger(account.getString("privateKey"), 16));
            }
        } catch (CipherException e) {
            throw new GeneralSecurityException("decrypting the private key failed: " + e.getMessage(), e);
        } catch (IOException e) {
            throw new GeneralSecurityException("reading the account failed: " + e.getMessage(), e);
        }
        String to = fields.getString("to");
        String message = fields.getString("from") + "|" + (null == to ? "" : to) + "|" + fields.getString("payload")
                + "|" + fields.get("timestamp") + "|" + fields.getString("nonce");
        Sign.SignatureData signature = Sign.signMessage(message.getBytes(Charset.forName("UTF-8")), keyPair);
        byte[] rsv = new byte[65];
        System.arraycopy(signature.getR(), 0, rsv, 0, 32);
        System.arraycopy(signature.getS(), 0, rsv, 32, 32);
        rsv[64] = signature.getV()[0];
        fields.put("signature", Numeric.toHexString(rsv));
    }

    public String serlizeByString() {
        return fields.toJSONString();
    }
}
