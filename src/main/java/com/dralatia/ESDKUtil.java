/*
 * Wraps a blockchain SDK for contract work: it creates accounts, keeps one lazily built
 * connection, reads settings from dralatia.properties and contract ABI, bin and source files from
 * the classpath, and writes ABI, bin and address data back. A contract call runs through
 * getTxInfoJsonStr, which builds the call payload from a cached per-contract ABI method map
 * (getAbiMethodMap over getContractAbi), wraps it in a Transaction aimed at the address stored
 * under the contract name, signs it and serializes it. Results come back through retDecode, and
 * exceptionHandler turns chain error codes into exceptions. All shared state lives in the static
 * fields of ESDKConstant: the cached Properties, the connection and the ABI map.
 */
package com.dralatia;

import cn.dralatia.common.log.LogUtil;
import cn.dralatia.sdk.HttpRequestManager.HttpProvider;
import cn.dralatia.sdk.rpc.DralatiaAPI;
import cn.dralatia.sdk.rpc.Transaction.Transaction;
import cn.dralatia.sdk.rpc.function.FuncParamReal;
import cn.dralatia.sdk.rpc.function.FunctionDecode;
import cn.dralatia.sdk.rpc.function.FunctionEncode;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dralatia.exception.ContractInvokeFailException;
import com.dralatia.exception.ContractInvokeUnknownException;
import com.dralatia.exception.ESDKException;
import com.dralatia.exception.PropertiesLoadException;
import com.dralatia.exception.ReadFileException;
import com.dralatia.exception.WriteFileException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URL;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/**
 * ESDK工具,里面封装了一些常用操作
 */
public class ESDKUtil {
    /**
     * 创建一个新的账户
     * @param pwd 加密私钥的密码
     * @return 链表
     * @throws GeneralSecurityException 获取密文私钥失败
     * @throws IOException 获取密文私钥失败
     */
    public static List<String> newAccount(String pwd) throws GeneralSecurityException, IOException {
        String encPrivateKey;
        try {
            encPrivateKey = DralatiaAPI.newAccount(pwd);
        } catch (GeneralSecurityException e) {
            // The SDK failure is logged, then rethrown wrapped with a message that keeps the
            // original as its cause.
            LogUtil.error(e);
            throw new GeneralSecurityException("获取密文私钥失败",e);
        }
        // The account string from the SDK is parsed as a JSON object only to read its address
        // field. The returned list holds the address at index 0 and the full, unparsed account
        // string at index 1.
        @SuppressWarnings("unchecked") Map<String,String> map = (Map<String, String>) JSON.parse(encPrivateKey);
        String address = map.get("address");
        List<String> accountList = new ArrayList<String>();
        accountList.add(address);
        accountList.add(encPrivateKey);
        return accountList;
    }

    /**
     * 创建一个新的账户
     * @return 链表
     * @throws GeneralSecurityException 获取明文私钥失败
     * @throws IOException 获取明文私钥失败
     */
    public static List<String> newAccount() throws GeneralSecurityException, IOException {
        String privateKey;
        try {
            privateKey = DralatiaAPI.newAccountRaw();
        } catch (GeneralSecurityException e) {
            // Same handling as the password variant: log, then wrap with the original as the
            // cause.
            LogUtil.error(e);
            throw new GeneralSecurityException("获取明文私钥失败",e);
        }
        // Same layout as the password variant. Index 0 holds the address and index 1 holds the
        // whole JSON string from newAccountRaw, which is created without a password.
        @SuppressWarnings("unchecked") Map<String,String> map = (Map<String, String>) JSON.parse(privateKey);
        String address = map.get("address");
        List<String> accountList = new ArrayList<String>();
        accountList.add(address);
        accountList.add(privateKey);
        return accountList;
    }

    /**
     * 获取节点服务实例
     * @return hyperchain节点服务的实例HyperchainAPI
     * @throws IOException 未获取到HyperchainAPI连接实例
     * @throws PropertiesLoadException 读取hyperchain.properties失败
     * @throws ReadFileException 读取hyperchain.properties失败
     */
    static DralatiaAPI getDralatiaConnection() throws IOException, PropertiesLoadException, ReadFileException{
        // Double-checked locking. Because the field is volatile, the unlocked first read sees
        // either null or a fully built connection. The second check inside the lock stops two
        // threads that both saw null from each creating a connection.
        if (null == ESDKConstant.dralatiaConn) {
            synchronized (ESDKUtil.class) {
                if (null == ESDKConstant.dralatiaConn) {
                    ESDKConstant.dralatiaConn = new DralatiaAPI("http://" + getDralatiaInfo("dralatia.ip.1"),
                            HttpProvider.INTERNET, false);
                }
            }
        }
        return ESDKConstant.dralatiaConn;
    }

    /**
     * 获取hyperchain.properties中的字段属性值
     *
     * @param propertyName key
     * @return key值相应的属性值
     * @throws PropertiesLoadException 读取hyperchain.properties文件失败
     * @throws ReadFileException
     */
    public static String getDralatiaInfo(String propertyName) throws PropertiesLoadException, ReadFileException {
        try {
            // The file is reloaded when nothing is cached or when the requested key is absent. A
            // key added to the file later is therefore picked up on its next lookup, while a key
            // that is never in the file causes a reload on every call.
            if (null == ESDKConstant.dralatiaProperties
                    || null == ESDKConstant.dralatiaProperties.getProperty(propertyName)) {
                InputStream in = ESDKUtil.class.getClassLoader().getResourceAsStream("dralatia.properties");
                if (null == in) {
                    LogUtil.error("dralatia.properties不存在");
                    throw new PropertiesLoadException("dralatia.properties不存在");
                }
                // loaded in full before it replaces the properties that other threads read
                Properties properties = new Properties();
                try {
                    properties.load(in);
                } finally {
                    in.close();
                }
                // The fresh object replaces the cache as a whole. Any key held only by the
                // previous object is dropped.
                ESDKConstant.dralatiaProperties = properties;
            }
            // This success line is logged on every call, including cache hits.
            LogUtil.info("读取hyperchain.properties成功");
        } catch (IOException e) {
            LogUtil.error("读取hyperchain.properties失败");
            throw new PropertiesLoadException("读取hyperchain.properties失败",e);
        }
        // Returns null when the reloaded file still lacks the key.
        return ESDKConstant.dralatiaProperties.getProperty(propertyName);
    }

    /**
     * 读取abi文件，获取合约接口的ABI
     * @param contractName contractName
     * @return abiStr
     * @throws ReadFileException 读取abi文件失败
     * @throws PropertiesLoadException
     * @throws ESDKException
     */
    static String getContractAbi(String contractName) throws PropertiesLoadException, ReadFileException, ESDKException {

        // The ABI is read from the classpath on every call. Only getAbiMethodMap caches the parsed
        // form.
        InputStream in = ESDKUtil.class.getClassLoader().getResourceAsStream("contractAbi/" + contractName);
        if (null == in) {
            LogUtil.error("contractAbi/" + contractName + "文件不存在");
            throw new ESDKException("contractAbi/" + contractName + "文件不存在");
        }
        // The reader uses the platform default charset, matching writeAbi, which encodes with the
        // same default.
        BufferedReader br = new BufferedReader(new InputStreamReader(in));
        String abi;
        StringBuilder sb = new StringBuilder();
        try {
            // Lines are joined without separators, so lines "[{" and "}]" become "[{}]". The trim
            // only removes leading and trailing whitespace.
            while (null != (abi = br.readLine())) {
                sb.append(abi);
            }
            return sb.toString().trim();
        } catch (IOException e) {
            // Read errors are wrapped with their cause. A failure while closing in the finally
            // block is only logged.
            throw new ReadFileException("读取" + contractName + "合约abi文件失败",e);
        } finally {
            try {
                br.close();
            } catch (IOException e) {
                LogUtil.error("关闭流失败");
            }
        }
    }

    /**
     * 获取 Abi 对应合约方法名到方法描述的 Map
     * @param contractName contractName
     * @return Map String,JSONObject
     * @throws ReadFileException 读取abi文件失败
     * @throws PropertiesLoadException
     * @throws ESDKException
     */
    static Map<String, JSONObject> getAbiMethodMap(String contractName) throws ReadFileException, PropertiesLoadException, ESDKException {
        // Per-contract double-checked caching. The ConcurrentHashMap lets the unlocked get run
        // while another thread puts. The lock is the class object, which getDralatiaConnection
        // also uses, so building one contract's map blocks other contracts and the connection
        // setup.
        if(null == ESDKConstant.abiMethodMap.get(contractName)){
            synchronized (ESDKUtil.class) {
                if(null == ESDKConstant.abiMethodMap.get(contractName)){
                    Map<String,JSONObject> map = new HashMap<String,JSONObject>();
                    String abiStr = getContractAbi(contractName);
                    JSONArray jsonArray = JSON.parseArray(abiStr);
                    for (Object aJsonArray : jsonArray) {
                        JSONObject method = (JSONObject) aJsonArray;
                        // Entries are keyed by their name field. Entries sharing a name overwrite
                        // each other and the last one wins, and entries without a name all go
                        // under the null key.
                        map.put(method.getString(ESDKConstant.NAME), method);
                    }
                    // The map is published only after it is fully built, so readers never see a
                    // partial method table.
                    ESDKConstant.abiMethodMap.put(contractName, map);
                }
            }
        }
        return ESDKConstant.abiMethodMap.get(contractName);
    }


    /**
     * 读取bin文件，读取合约接口的BIN
     * @param contractName contractName
     * @return BIN
     * @throws IOException 读取bin文件发生错误
     * @throws PropertiesLoadException
     * @throws ESDKException
     * @throws ReadFileException
     */
    static String getContractBin(String contractName) throws IOException, PropertiesLoadException, ESDKException, ReadFileException {
        // Reads the same way as getContractAbi. A read error here is rethrown as a plain
        // IOException carrying only a message, and a failure while closing propagates.
        InputStream in = ESDKUtil.class.getClassLoader().getResourceAsStream("contractBin/" + contractName);
        if (null == in) {
            LogUtil.error("contractBin/" + contractName + "文件不存在");
            throw new ESDKException("contractBin/" + contractName + "文件不存在");
        }
        BufferedReader br = new BufferedReader(new InputStreamReader(in));
        String bin;
        StringBuilder sb = new StringBuilder();
        try {
            while (null != (bin = br.readLine())) {
                sb.append(bin);
            }
            return sb.toString().trim();
        } catch (IOException e) {
            LogUtil.error("读取" + contractName + "合约bin文件失败");
            throw new IOException("读取" + contractName + "合约bin文件失败");
        } finally {
            br.close();
        }
    }

    /**
     * 读取.sol合约源代码文件
     * 文件名：在hyperchain.properties中配置
     * @return sourceCode
     * @throws IOException 读取sol源代码发生错误
     * @throws PropertiesLoadException
     * @throws ReadFileException
     */
    static String getSourceCode() throws IOException, PropertiesLoadException, ReadFileException {
        // The file name comes from the sourceFileName key. If that key is missing, the path ends
        // in "null", the lookup fails and PropertiesLoadException is thrown.
        String sourceFileName = ESDKUtil.getDralatiaInfo(ESDKConstant.SOURCE_FILE_NAME_KEY);
        InputStream in = ESDKUtil.class.getClassLoader().getResourceAsStream("contractSourceCode/" + sourceFileName);
        if (null == in) {
            LogUtil.error("获取合约源代码失败");
            throw new PropertiesLoadException("获取合约源代码失败");
        }
        BufferedReader br = new BufferedReader(new InputStreamReader(in));
        String source;
        StringBuilder sourceCodeBuilder = new StringBuilder();
        try {
            while ((source = br.readLine()) != null) {
                sourceCodeBuilder.append(source);
                // A newline is kept after each line so that reformateSourceCode can find where
                // each // comment ends before it strips the line breaks.
                sourceCodeBuilder.append("\n");
            }
        } catch (IOException e) {
            LogUtil.error("读取" + sourceFileName + "合约源代码文件失败");
            throw new IOException("读取" + sourceFileName + "合约源代码文件失败");
        } finally {
            br.close();
        }
        return reformateSourceCode(sourceCodeBuilder.toString());
    }

    /**
     * 向hyperchain.properties写入合约地址
     * @param contractAddressMap contractAddressMap
     * @throws PropertiesLoadException
     * @throws WriteFileException 写入hyperchain.properties失败
     */
    static void writeContractAddress(Map<String, String> contractAddressMap) throws PropertiesLoadException, WriteFileException {

        // A fresh Properties holds only the given addresses. The appended block therefore contains
        // just these keys, plus the comment header and the timestamp line that store writes.
        Properties properties = new Properties();
        FileOutputStream fileOutputStream = null;
        try {
            // The file is located through its classpath URL, so this only works when
            // dralatia.properties is a plain file on disk.
            URL url = ESDKUtil.class.getClassLoader().getResource("dralatia.properties");
            if (null == url) {
                LogUtil.error("dralatia.properties不存在");
                throw new PropertiesLoadException("dralatia.properties不存在");
            }
            // Decoding the URI path turns escapes such as %20 back into characters so that File
            // can find the file on disk.
            File file = new File(URI.create(url.toString()).getPath());

            // The file is opened in append mode, so each call adds a new comment-headed block at
            // the end of dralatia.properties. A key written twice appears twice, and
            // Properties.load keeps the last value.
            fileOutputStream = new FileOutputStream(file, true);

            for (Map.Entry<String, String> entry : contractAddressMap.entrySet()) {
                // A null key or value makes setProperty throw NullPointerException. The stream is
                // already open at that point, but nothing has been written yet.
                properties.setProperty(entry.getKey(), entry.getValue());
            }
            // The cached properties are not touched here. getDralatiaInfo reloads the file on
            // the next lookup of a key it does not yet have.
            properties.store(fileOutputStream, "合约地址");
        } catch (IOException e) {
            LogUtil.error("写入合约地址失败");
            throw new WriteFileException("写入合约地址失败",e);
        } finally {
            try {
                if (null != fileOutputStream) fileOutputStream.close();
            } catch (IOException e) {
                LogUtil.error("关闭流失败");
                // A close failure throws here. If an earlier WriteFileException is already
                // propagating, this one replaces it.
                throw new WriteFileException("关闭流失败");
            }
        }
    }

    /**
     * 将合约调用返回结果解码成List<Object>
     * @param funcName funcName
     * @param ret ret 合约方法返回的字符串
     * @param contractName contractName
     * @return list
     * @throws ReadFileException
     * @throws PropertiesLoadException
     * @throws UnsupportedEncodingException
     * @throws ESDKException
     */
    public static List<Object> retDecode(String funcName, String ret, String contractName) throws ReadFileException, PropertiesLoadException, UnsupportedEncodingException, ESDKException {
        // The ABI string is read afresh and handed to the decoder. The decoder's output is treated
        // as a JSON array of objects carrying type, value and mayvalue fields.
        String result = FunctionDecode.resultDecode(funcName, getContractAbi(contractName), ret);
        JSONArray jsonArray = JSON.parseArray(result);
        List<Object> list = new ArrayList<Object>();
        for (Object aJsonArray : jsonArray) {
            JSONObject methodBody = (JSONObject) aJsonArray;
            String type = methodBody.getString("type");
            // Array results become a nested List<String> with leading zeros stripped from each
            // element, e.g. "000123" becomes "123" and "000" becomes "0". Scalar values are added
            // unchanged.
            if (type.equals("array")) {
                JSONArray arrayBody = JSON.parseArray(methodBody.getString("value"));
                List<String> listArray = new ArrayList<String>();
                for (int index = 0; index < arrayBody.size(); index++) {
                    JSONObject value = (JSONObject) arrayBody.get(index);
                    listArray.add(value.getString("mayvalue").replaceAll("^(0+)(?=.)",""));
                }
                // The nested list becomes a single element, so the result mixes plain Strings and
                // List<String> items in ABI output order.
                list.add(listArray);
            } else {
                // For non-array types, the mayvalue string is added as given.
                list.add(methodBody.getString("mayvalue"));
            }
        }
        return list;
    }

    /**
     * 将合约Abi写入文件
     * 一个合约一个abi
     * 文件名格式：合约名
     * 目录：类路径/contractAbi/
     * @param abi abi 合约abi
     * @param contractName contractName 合约名
     * @throws IOException 写入合约abi文件失败
     * @throws ESDKException
     * @throws PropertiesLoadException
     * @throws ReadFileException
     */
    static void writeAbi(String abi, String contractName) throws IOException, ESDKException, PropertiesLoadException, ReadFileException {
        //getResource是绝对路径
        File abiDir = new File(URI.create(ESDKUtil.class.getResource("/").toString()).getPath() + "contractAbi/");
        // The target directory is the classpath root found through getResource("/"), decoded to a
        // file path. mkdir creates only the last directory level.
        if (!abiDir.exists()) {
            abiDir.mkdir();
        }
        File abiFile = new File(URI.create(ESDKUtil.class.getResource("/").toString()).getPath() + "contractAbi/" + contractName);
        if (!abiFile.exists()) {
            abiFile.createNewFile();
        }
        // A non-append FileOutputStream truncates the file, so each call replaces the previous ABI
        // for that contract name.
        FileOutputStream fileOutputStream = new FileOutputStream(abiFile);
        try {
            // Encodes with the platform default charset, the same charset getContractAbi uses when
            // reading.
            fileOutputStream.write(abi.getBytes());
        } finally {
            fileOutputStream.close();
        }
    }
    /**
     * 将合约Bin写入文件
     * 一个合约一个bin
     * 文件名格式：合约名
     * 目录：类路径/contractBin/
     * @param bin 合约bin
     * @param contractName 合约名
     * @throws IOException 写入合约bin文件失败
     * @throws ESDKException
     * @throws PropertiesLoadException
     * @throws ReadFileException
     */
    static void writeBin(String bin, String contractName) throws ESDKException, IOException, PropertiesLoadException, ReadFileException {
        //getResource是绝对路径
        File binDir = new File(URI.create(ESDKUtil.class.getResource("/").toString()).getPath() + "contractBin/");
        if (!binDir.exists()) {
            binDir.mkdir();
        }
        File binFile = new File(URI.create(ESDKUtil.class.getResource("/").toString()).getPath() + "contractBin/" + contractName);
        if (!binFile.exists()) {
            binFile.createNewFile();
        }
        // Truncating open, as in writeAbi: the newest bin overwrites the old one.
        FileOutputStream fileOutputStream = new FileOutputStream(binFile);
        try {
            // Uses the default charset, matching the reader in getContractBin.
            fileOutputStream.write(bin.getBytes());
        } finally {
            fileOutputStream.close();
        }
    }

    /**
     * 根据hyperchain错误码抛出ESDK异常
     * @param code code
     * @throws ContractInvokeUnknownException ContractInvokeUnknownException
     * @throws ContractInvokeFailException ContractInvokeFailException
     */
    static void exceptionHandler(int code) throws ContractInvokeUnknownException, ContractInvokeFailException {
        // Only the seven listed codes throw. Any other code returns normally, so 200 raises
        // nothing. NOT_CONFIRMED (401) is the only code mapped to ContractInvokeUnknownException,
        // marking an outcome that is unknown rather than failed. Every other listed code, such as
        // 301, gives ContractInvokeFailException.
        if (code == ESDKConstant.PARAMETER_ERROR) {
            LogUtil.error("合约方法参数错误");
            throw new ContractInvokeFailException("合约方法参数错误");
        } else if (code == ESDKConstant.NOT_CONFIRMED) {
            LogUtil.error("交易未确认");
            throw new ContractInvokeUnknownException("交易未确认");
        } else if (code == ESDKConstant.EXECUTE_ERROR) {
            LogUtil.error("交易调用执行错误");
            throw new ContractInvokeFailException("交易调用执行错误");
        } else if (code == ESDKConstant.SIGN_FAILED) {
            LogUtil.error("签名失败");
            throw new ContractInvokeFailException("签名失败");
        } else if (code == ESDKConstant.DEPLOY_FAILED) {
            LogUtil.error("合约部署失败");
            throw new ContractInvokeFailException("合约部署失败");
        } else if (code == ESDKConstant.INTERNAL_ERROR) {
            LogUtil.error("服务器内部错误");
            throw new ContractInvokeFailException("服务器内部错误");
        } else if (code == ESDKConstant.UNKNOWED_ERROR) {
            LogUtil.error("未知错误");
            throw new ContractInvokeFailException("未知错误");
        }
    }

    /**
     * 格式化合约Source文件（将文件格式化成String）
     * 去掉注释，换行
     * @param sourceCode sol合约代码
     * @return 格式化后的sol合约代码
     */
    private static String reformateSourceCode(String sourceCode) {
        sourceCode = sourceCode.replaceAll("/\\*{1,2}[\\s\\S]*?\\*/", "");
        sourceCode = sourceCode.replaceAll("//.*", "");
        sourceCode = sourceCode.replaceAll("\\\n", "");
        return sourceCode;
    }


    /**
     * 根据合约方法名、输入参数列表和合约名获取交易实例
     * @param pubKey pubKey
     * @param funcName funcName
     * @param objects 参数列表
     * @param contractName contractName
     * @return 交易实例
     * @throws Exception getTxHashException
     */
    public static Transaction getTxHash(String pubKey, String funcName, Object[] objects, String contractName) throws Exception {
        // getPayLoad throws on its own failures, so a null here can only come from encodeFunction
        // returning null.
        String payLoad = getPayLoad(funcName, objects, contractName);
        if(null == payLoad){
            LogUtil.error("payload字符串为空");
            throw new ESDKException("payload字符串为空");
        }
        else{
            // The contract address is read from dralatia.properties under a key equal to
            // contractName. A missing key yields a null target address.
            return new Transaction(pubKey, getDralatiaInfo(contractName), payLoad, false);
        }
    }

    /**
     * Looks up funcName in the cached ABI map and rejects unknown names and constructors. It
     * requires exactly as many arguments as the ABI lists inputs, then pairs each argument with
     * its ABI type in order before the SDK encodes the call.
     */
    private static String getPayLoad(String funcName, Object[] objects, String contractName) throws ReadFileException, PropertiesLoadException, ESDKException {
        Map<String, JSONObject> abiMethodMap = ESDKUtil.getAbiMethodMap(contractName);
        JSONObject methodBody = abiMethodMap.get(funcName);
        if (null != methodBody && !methodBody.getString("type").equals("constructor")) {
            JSONArray inputs = methodBody.getJSONArray("inputs");
            // A null argument array is rejected even for methods that take no inputs. Such methods
            // need an empty array.
            if (null != inputs && null != objects && inputs.size() == objects.length) {
                FuncParamReal funcParams[] = new FuncParamReal[inputs.size()];
                for (int offset = 0; offset < inputs.size(); offset++) {
                    JSONObject inputBody = (JSONObject) inputs.get(offset);
                    String inputType = inputBody.getString("type");
                    // Arguments for bytes parameters must be Strings and are passed as their UTF-8
                    // bytes, where a non-String would throw ClassCastException. Other types pass
                    // through unchanged, for example the type uint256 with value 5.
                    if("bytes".equals(inputType)){
                        funcParams[offset] = new FuncParamReal(inputType,((String)objects[offset]).getBytes(Charset.forName("UTF-8")));
                    }else{
                        funcParams[offset] = new FuncParamReal(inputType, objects[offset]);
                    }
                }
                return FunctionEncode.encodeFunction(funcName, funcParams);
            } else {
                LogUtil.error("abi中参数个数与输入的参数个数不符");
                throw new ESDKException("abi中参数个数与输入的参数个数不符");
            }
        } else {
            LogUtil.error("找不到对应的合约方法");
            throw new ESDKException("找不到对应的合约方法");
        }
    }

    /**
     * 根据合约方法名、输入参数列表和合约名生成交易Json字符串
     * @param pubKey pubKey
     * @param privateKey privateKey
     * @param password password
     * @param funcName funcName
     * @param objects 参数列表
     * @param contractName contractName
     * @return Json字符串
     * @throws Exception getTxHashException
     */
    public static String getTxInfoJsonStr(String pubKey, String privateKey, String password, String funcName,
                                          Object[] objects, String contractName) throws Exception{
        // The transaction is built, signed with the private key and password, and only then
        // serialized to the returned string.
        Transaction transaction = getTxHash(pubKey,funcName,objects,contractName);
        transaction.sign(privateKey, password);
        return transaction.serlizeByString();
    }

    /**
     * Constants and the static caches shared by all ESDKUtil methods. The caches have no eviction,
     * so a changed ABI file is not seen once its contract is cached.
     */
    static class ESDKConstant{
        public static final String CONTRACT_ADDRESS_KEY = "contractAddress";
        public static final String SOURCE_FILE_NAME_KEY = "sourceFileName";
        public static final String RETRY_COUNT_KEY = "polling.count";
        public static final String RETRY_SLEEP_TIME_KEY = "polling.time";
        public static final String NAME = "name";
        /**
         * This is filled lazily by getDralatiaInfo on first use.
         */
        public static Properties dralatiaProperties;
        /**
         * These error codes are compared only in exceptionHandler.
         */
        public static final int NOT_CONFIRMED = 401;
        public static final int PARAMETER_ERROR = 301;
        public static final int EXECUTE_ERROR = 402;
        public static final int SIGN_FAILED = 403;
        public static final int DEPLOY_FAILED = 404;
        public static final int INTERNAL_ERROR = 500;
        public static final int UNKNOWED_ERROR = 900;
        /**
         * volatile is what makes the double-checked locking in getDralatiaConnection publish a
         * fully built connection.
         */
        public static volatile DralatiaAPI dralatiaConn;
        /**
         * Maps each contract name to its method-name table. Entries are added once and never
         * replaced.
         */
        public static Map<String,Map<String,JSONObject>> abiMethodMap = new ConcurrentHashMap<String,Map<String,JSONObject>>();
    }
}
