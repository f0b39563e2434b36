/*
 * Compiles, deploys and invokes contracts through the connection from ESDKUtil. Compiling saves
 * each contract's bin and abi. Deploying handles every contract named in contractAbi/ on the
 * classpath. Deploying and invoking both send a transaction and take the returned hash. They then
 * fetch its receipt and fetch it again while it is unconfirmed, with retry count and sleep time
 * read from configuration. Each method logs a message and rethrows the checked exceptions it
 * catches as ESDKException.
 */
package com.dralatia;

import cn.dralatia.common.log.LogUtil;
import cn.dralatia.sdk.rpc.Transaction.Transaction;
import cn.dralatia.sdk.rpc.returns.CompileReturn;
import cn.dralatia.sdk.rpc.returns.ReceiptReturn;
import cn.dralatia.sdk.rpc.returns.SingleValueReturn;

import com.dralatia.exception.ContractInvokeFailException;
import com.dralatia.exception.ContractInvokeUnknownException;
import com.dralatia.exception.ESDKException;
import com.dralatia.exception.PropertiesLoadException;
import com.dralatia.exception.ReadFileException;
import com.dralatia.exception.WriteFileException;

import java.io.IOException;
import java.net.URI;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ESDKConnection {
    /**
     * Sends an already signed transaction and returns the receipt's ret value once the receipt has
     * a final code or the retries are used up.
     */
    public static String invokeContractMethod(Transaction transaction) throws ESDKException {
        try {
            SingleValueReturn singleValueReturn = ESDKUtil.getDralatiaConnection().invokeContract(transaction);
            String txHash = singleValueReturn.getResult();
            LogUtil.info("txHash: "+txHash);
            ReceiptReturn receiptReturn = ESDKUtil.getDralatiaConnection().getTransactionReceipt(txHash,1);
            // result comes from the first receipt, before any polling, and is used only in the log
            // lines below.
            final String result = receiptReturn.getResult();
            // Both settings go through Integer.parseInt, so a missing or non-numeric value throws
            // NumberFormatException, which no catch block here handles. Example: count 3 and time
            // 1000 give at most four receipt requests and about three seconds of sleeping.
            int pollingCount = Integer.parseInt(ESDKUtil.getDralatiaInfo(ESDKUtil.ESDKConstant.RETRY_COUNT_KEY));
            int pollingTime = Integer.parseInt(ESDKUtil.getDralatiaInfo(ESDKUtil.ESDKConstant.RETRY_SLEEP_TIME_KEY));
            // poll the receipt while it reports code 401, up to pollingCount times
            while(receiptReturn.getCode() == ESDKUtil.ESDKConstant.NOT_CONFIRMED && pollingCount > 0) {
                Thread.sleep(pollingTime);
                receiptReturn = ESDKUtil.getDralatiaConnection().getTransactionReceipt(txHash,1);
                pollingCount--;
            }
            // The last code is checked whether the loop stopped on a final code or because the
            // retries ran out.
            ESDKUtil.exceptionHandler(receiptReturn.getCode());
            String ret = receiptReturn.getRet();
            LogUtil.info("transactionReceipt:"+receiptReturn);
            LogUtil.info("transactionReceipt.getResult():"+result);
            LogUtil.info("transactionReceipt.getRet():"+receiptReturn.getRet());
            LogUtil.info("transactionReceipt.toString():"+receiptReturn.toString());
            return ret;
        } catch (IOException e) {
            LogUtil.error("连接hyperchain平台失败，请检查网络环境和hyperchain.properties配置文件");
            throw new ESDKException("连接hyperchain平台失败，请检查网络环境和hyperchain.properties配置文件",e);
        } catch (ContractInvokeFailException e) {
            LogUtil.error("调用合约方法失败");
            throw new ESDKException("调用合约方法失败",e);
        } catch (PropertiesLoadException e) {
            LogUtil.error("读取配置文件hyperchain.properties失败，请检查文件的路径和内容");
            throw new ESDKException("读取配置文件hyperchain.properties失败，请检查文件的路径和内容",e);
        } catch (InterruptedException e) {
            LogUtil.error("合约调用线程被中断");
            throw new ESDKException("合约调用线程被中断",e);
        } catch (ContractInvokeUnknownException e) {
            LogUtil.error("调用合约方法产生未知异常");
            throw new ESDKException("调用合约方法产生未知异常",e);
        } catch (ReadFileException e){
            LogUtil.error("读取文件时发生错误");
            throw new ESDKException("读取文件时发生错误");
        }
    }

    /**
     * Returns a map from contract file name to new address, holding only the contracts deployed in
     * this call.
     */
    public static Map<String,String> deployContract(String publicKey, String privateKey, String password) throws Exception {
        Map<String,String> contractAddressMap = new HashMap<String, String>();
        try {
            // Contract names are the file names found in contractAbi/ under the path of the
            // classpath root.
            List<String> fileNameList = FileUtil.getAllFileName(URI.create(ESDKConnection.class.getResource("/").toString()).getPath() + "contractAbi/");
            int pollingCount = Integer.parseInt(ESDKUtil.getDralatiaInfo(ESDKUtil.ESDKConstant.RETRY_COUNT_KEY));
            int pollingTime = Integer.parseInt(ESDKUtil.getDralatiaInfo(ESDKUtil.ESDKConstant.RETRY_SLEEP_TIME_KEY));
            for(String fileName: fileNameList) {
                // a contract whose address is already recorded is skipped
                if(null != ESDKUtil.getDralatiaInfo(fileName)) {
                    LogUtil.warn(fileName+ " 合约已经成功部署，不需要重新部署");
                    continue;
                }
                // The bin looked up by the same file name becomes the transaction payload, and the
                // transaction must be signed before it is sent.
                Transaction transaction = new Transaction(publicKey,ESDKUtil.getContractBin(fileName),false);
                transaction.sign(privateKey,password);
                SingleValueReturn singleValueReturn = ESDKUtil.getDralatiaConnection().deployContract(transaction);
                String txHash = singleValueReturn.getResult();
                // A second argument of 1 is passed here as in invokeContractMethod.
                ReceiptReturn receiptReturn = ESDKUtil.getDralatiaConnection().getTransactionReceipt(txHash,1);
                // each contract gets its own pollingCount retries
                int retryCount = pollingCount;
                while(receiptReturn.getCode() == ESDKUtil.ESDKConstant.NOT_CONFIRMED && retryCount > 0) {
                    Thread.sleep(pollingTime);
                    receiptReturn = ESDKUtil.getDralatiaConnection().getTransactionReceipt(txHash,1);
                    retryCount--;
                }
                // A failure here leaves the loop at once; addresses of contracts deployed earlier
                // in the loop are already written.
                ESDKUtil.exceptionHandler(receiptReturn.getCode());
                contractAddressMap.put(fileName,receiptReturn.getContractAddress());
                // Each address is written as soon as its contract has deployed, so a later failure
                // in the loop does not lose it. Skipped contracts are not in the map.
                ESDKUtil.writeContractAddress(Collections.singletonMap(fileName, receiptReturn.getContractAddress()));
            }
            // When every contract is already recorded, the returned map is empty and nothing is
            // sent.
            return contractAddressMap;
        } catch (IOException e) {
            LogUtil.error("连接平台失败或更新hyperchain.properties文件失败");
            throw new ESDKException("连接平台失败或更新hyperchain.properties文件失败",e);
        } catch (ContractInvokeFailException e) {
            LogUtil.error(e);
            throw new ESDKException("合约部署失败",e);
        } catch (InterruptedException e) {
            LogUtil.error("部署线程被终止");
            throw new ESDKException("部署线程被终止",e);
        } catch (ContractInvokeUnknownException e) {
            LogUtil.error("调用合约时发生未知异常");
            throw new ESDKException("调用合约时发生未知异常",e);
        } catch (PropertiesLoadException e) {
            LogUtil.error("读写配置文件失败");
            throw new ESDKException("读写配置文件失败",e);
        } catch (WriteFileException e) {
            LogUtil.error("写入合约地址失败");
            throw new ESDKException("写入合约地址失败",e);
        }
    }

    /**
     * Compiles the source from ESDKUtil.getSourceCode and returns the compiler result after
     * writing one bin and one abi file per contract name. It throws ESDKException if the bin, abi
     * or name list is null or empty.
     */
    public static CompileReturn compileContract() throws ESDKException {
        try {
            String sourceCode = ESDKUtil.getSourceCode();
            CompileReturn compileReturn = ESDKUtil.getDralatiaConnection().compileContract(sourceCode);
            List<String> binRet = compileReturn.getBin();
            if(null == binRet || 0 == binRet.size() ) {
                LogUtil.error("编译合约后获取bin失败");
                throw new ESDKException("编译合约后获取bin失败");
            }
            List<String> abiRet = compileReturn.getAbi();
            if(null == abiRet || 0 == abiRet.size() ) {
                LogUtil.error("编译合约后获取abi失败");
                throw new ESDKException("编译合约后获取abi失败");
            }
            List<String> nameRet = compileReturn.getTypes();
            if(null == nameRet || 0 == nameRet.size() ) {
                LogUtil.error("编译后获取合约名称失败");
                throw new ESDKException("编译后获取合约名称失败");
            }
            // The three lists are read by the same index, so the bin and abi are paired with a
            // name by position. If the bin or abi list is shorter than the name list, an
            // IndexOutOfBoundsException is thrown, and it is not caught here.
            for(int i = 0; i < nameRet.size(); i++) {
                ESDKUtil.writeBin(binRet.get(i),nameRet.get(i));
                ESDKUtil.writeAbi(abiRet.get(i),nameRet.get(i));
            }
            // By this point every bin and abi has been written to its own file.
            return compileReturn;
        } catch (IOException e) {
            LogUtil.error("获取源码或编译合约失败");
            throw new ESDKException("获取源码或编译合约失败",e);
        } catch (PropertiesLoadException e) {
            LogUtil.error("读取hyperchain.properties文件失败");
            throw new ESDKException("读取hyperchain.properties文件失败",e);
        } catch (ReadFileException e) {
            LogUtil.error("读取文件时发生错误");
            throw new ESDKException("读取文件时发生错误");
        }
    }
}
