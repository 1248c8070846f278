/*
 * Runs a certificate issuance or update exchange with a CA server: a native module builds and
 * parses each PKIMessage, and this class frames, sends and receives them over a SecureChannel.
 * issueCert drives the full flow: native init, open the channel, three rounds of native build then
 * sendFrame/receiveFrame, then cmpFinal, close the channel, store the results through
 * StorageManager, and reset the native context. The fields channel and messageType are shared
 * state set by issueCert or initUpdate; sendFrame, receiveFrame, processMessage, buildPkiMessage
 * and connectChannel rely on them, so one of those two methods must run first. Outcomes are
 * returned as Hashtables of code and message strings rather than thrown.
 */
package app.crypto2;

import android.content.Context;

import app.crypto3.DebugLog;
import app.crypto3.StorageException;
import app.crypto3.StorageManager;

import com.dalleria.crypto.KSNative;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

/**
 * CMP Client
 * Initialization/ Certification requests를 처리해주는 클라이언트
 */
public final class PkiClient {
    private byte []kmCert; /** 사용자의 KM 인증서를 저장한다. */
    private byte []kmKey; /** 사용자의 KM 개인키를 저장한다. */
    private byte []userCert; /** 사용자의 인증서를 저장한다. */
    /**
     * Filled by storeUserCerts and storeAllCerts from the native module, and kept even when a
     * later step of those methods fails.
     */
    public byte []userKey; /** 사용자의 개인키를 저장한다. */
    /**
     * Null until issueCert or initUpdate opens it; every frame read or written by this class goes
     * through it.
     */
    private SecureChannel channel;
    /**
     * Set by issueCert and initUpdate; sendFrame checks it before writing each frame.
     */
    private int messageType;
    public static int lastErrorCode;
    StorageManager certStore = null;
    /** ProtectionAlg 값별로 에러메시지에 붙는 문구 */
    public static Hashtable errorMessages = new Hashtable();

    /**
     * Fills the static errorMessages table, so every new instance rewrites the same entries. Keys
     * are ProtectionAlg values looked up by processMessage and buildPkiMessage, and each value is
     * a shared prefix plus a per-algorithm suffix.
     */
    public PkiClient() {
        String prefix = StringTable.decode("");
        errorMessages.put(new Integer(0), prefix + SecureChannel.decode(""));
        errorMessages.put(new Integer(1), prefix + StringTable.decode(""));
        errorMessages.put(new Integer(7), prefix + SecureChannel.decode(""));
        errorMessages.put(new Integer(8), prefix + StringTable.decode(""));
        errorMessages.put(new Integer(9), prefix + SecureChannel.decode(""));
        errorMessages.put(new Integer(10), prefix + StringTable.decode(""));
        errorMessages.put(new Integer(11), prefix + SecureChannel.decode(""));
        errorMessages.put(new Integer(12), prefix + StringTable.decode(""));
        errorMessages.put(new Integer(19), prefix + SecureChannel.decode(""));
        errorMessages.put(new Integer(21), prefix + StringTable.decode(""));
        errorMessages.put(new Integer(22), prefix + SecureChannel.decode(""));
        errorMessages.put(new Integer(23), prefix + StringTable.decode(""));
    }

    /**
     * Shifts the code down by 300 and accepts only 0..99, so true means 300..399. For example, 350
     * gives 50 (true), 400 gives 100 (false) and 299 gives -1 (false).
     */
    public final static boolean isServerCode(int code) {
        code -= 300;
        if(code < 0 || code >= 100) {
            return false;
        }
        return true;
    }

    /**
     * Closes the channel before building the failure table, so any error returned through here
     * after the channel was opened also releases the connection. If the close itself fails, the
     * exception is logged and the table is still returned, with extra decoded text appended to
     * code and content.
     */
    private Hashtable errorResult(String code, String content) {
        Hashtable result = new Hashtable();
        try {
            channel.close();
            result.put(SecureChannel.decode(""), code);
            result.put(StringTable.decode(""), content);
            return result;
        } catch (ChannelException e) {
            DebugLog.logException(e);
            result.put(SecureChannel.decode(""), code + StringTable.decode(""));
            result.put(SecureChannel.decode(""), content+StringTable.decode(""));
            return result;
        }
    }

    /** 인증서를 발급받거나 갱신받는 요청을 서버로 전송.<br>
     * 서버에서 인증서를 발급하거나 갱신해서 다운로드해 오고, 다운로드한 인증서를 저장하는 메소드
     * @param userName 로그인시 사용하는 사용자 아이디
     * @param references 로그인시 사용하는 사용자 비밀번호
     * @param issuerCert cmpFinal 에 전달되는 CA Certificate
     * @param serverIp 서버 IP
     * @param port 서버 Port
     * @param messageType 요구하는 인증서가 Initial Certficate Request 인지 Update Certificate Request 인지에 대한 값.
     * @param certExpiretime 발급받을 인증서의 기간
     * @return Hashtable 에러코드와 에러메시지 값이 저장된다.
     */
    private Hashtable issueCert(String userName,String references,byte[] issuerCert,String serverIp,int port,int messageType,byte[] usageFlag,byte[] exKey, int usePopoSk,int certExpiretime,Context con) {
        Hashtable result = new Hashtable();

        // A 3 KB buffer reused by all three native build rounds; each native call returns how many
        // bytes it wrote there.
        byte []nRetMsg = new byte[3*1024];
        int nRet;
        // Stored so that sendFrame can validate it for every frame of this exchange.
        this.messageType = messageType;

        /* 사용자 인증서 및 개인키 초기화 */
        if( (nRet = KSNative.getInstance().cmpIssueInit(userName, references, messageType,
                usageFlag, (usageFlag != null) ? usageFlag.length : 0,
                exKey, (exKey != null) ? exKey.length : 0, usePopoSk, certExpiretime) ) < 0) {
            // The native init failed before any channel exists, so the method returns directly
            // with the negative native code and no close is needed.
            result.put(SecureChannel.decode(""), Integer.toString(nRet));
            result.put(StringTable.decode(""), getErrorMessage(nRet, SecureChannel.decode("")));
            return result;
        }
        try {
            // The channel is opened only after native init succeeds; a connection failure returns
            // directly because there is nothing yet to close.
            channel = new SecureChannel(serverIp, port);
        } catch (ChannelException e) {
            result.put(StringTable.decode(""), SecureChannel.decode(""));
            result.put(StringTable.decode(""), e.getMessage());
            return result;
        }

        /* PKIMessage 생성 - 1차 */
        if( (nRet = KSNative.getInstance().cmpIssue1(nRetMsg)) < 0) {
            // From this point each failure goes through errorResult so that the open channel is
            // closed.
            return errorResult(Integer.toString(nRet), getErrorMessage(nRet, SecureChannel.decode("")));
        }

        //전송할 sendMsg 1차
        byte[] sendMsg = new byte[nRet];
        // Copies only the nRet bytes actually written, so the frame length in sendFrame counts
        // real message bytes and not the whole buffer.
        System.arraycopy(nRetMsg, 0, sendMsg, 0, nRet);

        /* PKIMessage Sending - 1차 */
        try {
            // IOException is logged; a StorageException from sendFrame's messageType check is
            // returned without logging.
            sendFrame(sendMsg);
        } catch(IOException e) {
            DebugLog.logException(e);
            return errorResult(StringTable.decode(""), e.getMessage());
        } catch(StorageException e) {
            return errorResult(SecureChannel.decode(""), e.getMessage());
        }

        /* PKIMessage Receiving - 2차 */
        byte[] recvMsg;
        try {
            // The server's first reply; a bad frame size from receiveFrame surfaces here as
            // StorageException.
            recvMsg = receiveFrame();
        } catch(IOException e) {
            DebugLog.logException(e);
            return errorResult(StringTable.decode(""), e.getMessage());
        } catch(StorageException e) {
            return errorResult(SecureChannel.decode(""), e.getMessage());
        }

        /* PKIMessage 생성 -2차 */
        nRet = KSNative.getInstance().cmpIssue2(nRetMsg, recvMsg, recvMsg.length, certExpiretime);
        // The second round feeds the server reply to the native module, which writes the next
        // message into the same nRetMsg buffer and returns its length.
        if(nRet<0) {
            return errorResult(Integer.toString(nRet), getErrorMessage(nRet, StringTable.decode("")));
        }
        sendMsg = new byte[nRet];
        System.arraycopy(nRetMsg, 0, sendMsg, 0, nRet);

        /* PKIMessage Sending - 2차 */
        try {
            sendFrame(sendMsg);
        } catch(IOException e) {
            DebugLog.logException(e);
            return errorResult(SecureChannel.decode(""), e.getMessage());
        } catch(StorageException e) {
            return errorResult(StringTable.decode(""), e.getMessage());
        }
		 /* PKIMessage Receiving - 3차 */
        try {
            recvMsg = receiveFrame();
        } catch(IOException e) {
            DebugLog.logException(e);
            return errorResult(SecureChannel.decode(""), e.getMessage());
        } catch(StorageException e) {
            return errorResult(StringTable.decode(""), e.getMessage());
        }
        /* PKIMessage 생성 - 3차 */
        nRet = KSNative.getInstance().cmpIssue3(nRetMsg, recvMsg, recvMsg.length, certExpiretime);
        // Third round, same pattern: parse the second reply and build the final outgoing message.
        if(nRet<0) {
            return errorResult(Integer.toString(nRet), getErrorMessage(nRet, SecureChannel.decode("")));
        }
        sendMsg = new byte[nRet];
        System.arraycopy(nRetMsg, 0, sendMsg, 0, nRet);

        /* PKIMessage Sending -3차 */
        try {
            sendFrame(sendMsg);
        } catch(IOException e) {
            DebugLog.logException(e);
            return errorResult(StringTable.decode(""), e.getMessage());
        } catch(StorageException e) {
            return errorResult(SecureChannel.decode(""), e.getMessage());
        }

        // With a non-empty usageFlag the method returns right after the third send and skips
        // cmpFinal, certificate storage and initContext.
        if(usageFlag != null && usageFlag.length > 0){
            result.put(StringTable.decode(""), SecureChannel.decode(""));
            result.put(StringTable.decode(""), SecureChannel.decode(""));
            return result;
        }
        // requestCert passes a null issuerCert, which is sent as length 0. The non-negative return
        // value selects the storage step below.
        if( (nRet = KSNative.getInstance().cmpFinal(issuerCert, issuerCert == null ? 0 : issuerCert.length, 0, null)) < 0) {
            return errorResult(Integer.toString(nRet), getErrorMessage(nRet, StringTable.decode("")));
        }
        try {
            // On the success path the channel is closed here; a close failure returns with an
            // empty code string.
            channel.close();
        } catch(ChannelException e) {
            DebugLog.logException(e);
            result.put(SecureChannel.decode(""), "");
            result.put(StringTable.decode(""), SecureChannel.decode(""));
            return result;
        }
        // A result of 1 stores only the user certificate and key; 2 also stores the KM certificate
        // and key. Any other non-negative value leaves result empty.
        if(nRet == 1) {
            result = storeUserCerts(con);
        } else if(nRet == 2) {
            result = storeAllCerts(con);
        }

        /** CMP Context 를 초기화한다.*/
        initContext();

        // When nRet was neither 1 nor 2, result is empty and checkError is null, so control takes
        // the error branch with null code and message.
        String checkError = (String)result.get(StringTable.decode(""));
        String errorMsg = (String)result.get(SecureChannel.decode(""));
        if (checkError == null || !checkError.equals(StringTable.decode(""))) {
            result.put(SecureChannel.decode(""), checkError);
            result.put(StringTable.decode(""), errorMsg);
            return result;
        }

        result.put(SecureChannel.decode(""), StringTable.decode(""));
        result.put(SecureChannel.decode(""), StringTable.decode(""));

        return result;
    }

    /**
     * Sends one frame: a 4-byte big-endian length, a zero byte, then the message. The length
     * counts the zero byte, so a 300-byte message gives totalSize 301 (0x0000012D), header 00 00
     * 01 2D 00, and a 305-byte write. A messageType other than 200, 400 or 300..399 throws before
     * anything is written.
     */
    private void sendFrame(byte []sendMsg) throws IOException, StorageException {
        //messagetype
        int totalSize = sendMsg.length+1;
        byte []frameHeader = new byte[5];
        byte []dataBlock = new byte[5+sendMsg.length];
        if(messageType != 200
                && messageType != 400
                && !isServerCode(messageType)) {
            throw new StorageException(StringTable.decode("") + messageType);
        }
        frameHeader[0] = (byte) (totalSize>>>24&0xff);
        frameHeader[1] = (byte) (totalSize>>>16&0xff);
        frameHeader[2] = (byte) (totalSize>>>8&0xff);
        frameHeader[3] = (byte) (totalSize&0xff);
        // The fifth byte is always 0 and is included in totalSize.
        frameHeader[4] = 0;
        System.arraycopy(frameHeader, 0, dataBlock, 0, 5);
        System.arraycopy(sendMsg, 0, dataBlock, 5, sendMsg.length);
        channel.write(dataBlock);
    }

    /**
     * Reads the 5-byte header and decodes the first four bytes as a big-endian length. The fifth
     * byte is read but ignored. Because the length includes that byte, the payload is totalSize-1
     * bytes; for example, 301 reads 300 bytes.
     */
    private byte[] receiveFrame() throws IOException, StorageException {
        byte []frameHeader = new byte[5];
        byte []sendMsg;
        channel.read(frameHeader);
        // Each shifted byte is masked because Java bytes are signed; without the mask a byte such
        // as (byte)0x80 would sign-extend and corrupt the higher bits of the sum.
        int totalSize = ((frameHeader[0] << 24) & 0xFF000000)+((frameHeader[1] << 16)&0xFF0000)+((frameHeader[2] << 8)&0xFF00)+(frameHeader[3]&0xFF);
        // Accepts lengths from 1 to 32768. A zero length would make a negative array size and is
        // rejected along with oversized frames.
        if(totalSize < 1 || totalSize > 8*4096) {
            throw new StorageException(SecureChannel.decode("") + totalSize);
        }
        sendMsg = new byte[totalSize-1];
        channel.read(sendMsg);
        return sendMsg;
    }

    /** 에러메시지를 반환한다.
     * @return String 네이티브 모듈에 에러메시지가 있는 에러코드는 해당 메시지를,
     * 그 외에는 에러코드와 함수명을 조합하여 반환한다.
     */
    public String getErrorMessage(int nErrCode, String functionName) {

        if (StorageException.isKnownCode(nErrCode)) {
            byte[] msg = new byte[1024];
            String errMsg = null;
            KSNative.getInstance().cmpGetErrMsg(msg);
            try {
                errMsg = new String(msg, SecureChannel.decode("")).trim();
            } catch(UnsupportedEncodingException e) {
                DebugLog.logException(e);
                return null;
            }
            return errMsg;
        }
        return StringTable.decode("") + Integer.toString(nErrCode) + SecureChannel.decode("") + functionName;
    }

    /**
     * Resets the native CMP context. issueCert calls it after storing the certificates.
     */
    public void initContext() {
        KSNative.getInstance().cmpInitCtx();
    }

    /** PKIMessage protection 서명을 위한 원문 byte array를 생성해 주는 메소드.
     * @return 서명할 원문 byte array
     */
    public byte[] getProtectionSrc(int ProtectionAlg) throws StorageException {
        // A 4 KB output buffer. A negative native return is thrown as a StorageException carrying
        // that code; otherwise the bytes are trimmed to the returned length.
        byte[] dataToRecv = new byte[4*1024];
        int ret;

        ret = KSNative.getInstance().cmp_PKIProtectionSrc(dataToRecv, ProtectionAlg);
        if (ret < 0) {
            throw new StorageException(ret);
        }

        byte[] protectSrc = new byte[ret];
        System.arraycopy(dataToRecv, 0, protectSrc, 0, ret);
        return protectSrc;
    }

    public byte[] getPopoSign(byte[] popoSrc) throws StorageException {
        byte[] dataToRecv = new byte[4*1024];
        int ret;

        // A null or empty source is rejected with -8002 before the native call is made.
        if(popoSrc == null || popoSrc.length == 0){
            throw new StorageException(-8002);
        }

        ret = KSNative.getInstance().cmpPOPOSignSrc(dataToRecv, popoSrc, popoSrc.length);
        if (ret < 0) {
            throw new StorageException(ret);
        }
        byte[] popoSign = new byte[ret];
        System.arraycopy(dataToRecv, 0, popoSign, 0, ret);

        return popoSign;

    }

    /**
     * srcSign must be non-null because its length is read. The native return value is not checked.
     */
    public void setProtectionSign(byte[] srcSign, int SignMethod){
        KSNative.getInstance().cmp_setPKIProtectionSign(srcSign, srcSign.length, SignMethod);
    }

    /**
     * srcPopo must be non-null because its length is read. The native result is not checked.
     */
    public void setPopoSign(byte[] srcPopo){
        KSNative.getInstance().cmp_setPOPOSign(srcPopo, srcPopo.length);
    }

    public byte[] getSubjectPublicKeyInfo(byte[] distinguishedName) throws StorageException{
        byte[] dataToRecv = new byte[4*1024];
        int ret;

        // Uses the same -8002 rejection for a missing distinguished name as getPopoSign.
        if (distinguishedName == null || distinguishedName.length == 0) {
            throw new StorageException(-8002);
        }

        ret = KSNative.getInstance().SubjectPublicKeyInfo(dataToRecv, distinguishedName, distinguishedName.length);
        if (ret < 0) {
            throw new StorageException(ret);
        }

        byte[] pub = new byte[ret];
        System.arraycopy(dataToRecv, 0, pub, 0, ret);

        return pub;
    }

    /** 발급받은 KM 인증서를 반환하는 메소드.
     * @return KM 인증서
     */
    public byte[] getKmCert() throws StorageException	{
        // The native call writes the KM certificate into a 2 KB buffer and returns its length. A
        // negative length is an error code and is thrown; otherwise the buffer is trimmed to that
        // length.
        byte[] data = new byte[2*1024];
        int  length = KSNative.getInstance().cmpGetKmCert(data);
        if (length < 0) {
            throw new StorageException(length);
        }

        byte[] kmCert = new byte[length];
        System.arraycopy(data, 0, kmCert, 0, length);

        return kmCert;
    }

    /** 발급받은 KM 개인키를 반환하는 메소드.
     * @return KM 개인키
     */
    public byte[] getKmKey() throws StorageException{
        // Same pattern as getKmCert, using the native module's KM private key output.
        byte[] data = new byte[2*1024];
        int  length = KSNative.getInstance().cmpGetKmKey(data);
        if (length < 0) {
            throw new StorageException(length);
        }

        byte[] kmKey = new byte[length];
        System.arraycopy(data, 0, kmKey, 0, length);

        return kmKey;
    }

    /** 새로 발급 받은 인증서를 반환하는 메소드.
     * @return 새로 발급받은 인증서 (Byte array)
     */
    public byte[] getUserCert() throws StorageException {
        // Reads the newly issued user certificate from native state. It is only meaningful after
        // cmpFinal has completed an exchange.
        byte[] data = new byte[2*1024];
        int length = KSNative.getInstance().cmpGetUserCert(data);
        if (length < 0) {
            throw new StorageException(length);
        }

        byte[] userCert = new byte[length];
        System.arraycopy(data, 0, userCert, 0, length);

        return userCert;
    }

    /** 새로 발급 받은 인증서의 개인키를 반환하는 메소드.
     * @return 개인키 (Byte array)
     */
    public byte[] getUserKey() throws StorageException {
        // Reads the user private key the same way. A negative result is thrown as StorageException
        // with the native code.
        byte[] sData = new byte[2*1024];
        int length = KSNative.getInstance().cmpGetUserKey(sData);
        if (length < 0) {
            throw new StorageException(length);
        }

        byte[] key = new byte[length];
        System.arraycopy(sData, 0, key, 0, length);

        return key;
    }

    /** 인증서 발급 요청을 수행하는 메소드.
     * @return Hashtable 에러코드와 에러메시지 값이 저장된다.
     */
    public Hashtable requestCert(String userName,String references,String serverIp,int port,int messageType,byte[] usageFlag,byte[] exKey, int usePopoSk,int certExpiretime,Context con) {
        // Always issues with a null issuerCert, so cmpFinal receives length 0.
        return issueCert(userName,references,null,serverIp,port,messageType,usageFlag,exKey, usePopoSk,certExpiretime,con);
    }

    public byte[] getRandomExkey(){
        // Fills 20 bytes through the native call. Its return value is ignored, so the array is
        // returned as it is.
        byte[]rand = new byte[20];
        KSNative.getInstance().cmpGetRandom4Exkey(rand);
        return rand;
    }
//Common
    public Hashtable processMessage(int ProtectionAlg) {
//receive
        byte[] recvMessage;
        // Receives one frame on the channel opened earlier and hands it to the native parser.
        // Unlike issueCert, no error path here closes the channel. The table stays empty on
        // success.
        Hashtable result = new Hashtable();
        try {
            recvMessage = receiveFrame();
        }catch(IOException e) {
            DebugLog.logException(e);
            result.put(SecureChannel.decode(""), StringTable.decode(""));
            result.put(SecureChannel.decode(""), e.getMessage());
            return result;
        }catch(StorageException e) {
            DebugLog.logException(e);
            result.put(StringTable.decode(""), SecureChannel.decode(""));
            result.put(StringTable.decode(""), e.getMessage());
            return result;
        }

        int nResult = KSNative.getInstance().cmp_dPKIMessage(recvMessage, recvMessage.length, ProtectionAlg);
        if(nResult < 0 ) {
            result.put(SecureChannel.decode(""), Integer.toString(nResult));
            // If errorMessages has no entry for ProtectionAlg, get returns null and string
            // concatenation inserts the text "null" into the function name.
            result.put(StringTable.decode(""), getErrorMessage(nResult, errorMessages.get(new Integer(ProtectionAlg))+SecureChannel.decode("")));
        }
        return result;
    }
//Common
    public Hashtable storeUserCerts(Context con) {
        // Fetches the user certificate, then the user key, from native state. A null or empty
        // value counts as an error, and the pair is saved only when both are present. Each step
        // returns its own code and message on failure.
        Hashtable result = new Hashtable();

        try {
            userCert = getUserCert();
            if(userCert == null || userCert.length == 0){

                result.put(StringTable.decode(""), SecureChannel.decode(""));
                result.put(StringTable.decode(""), SecureChannel.decode(""));
                return result;
            }
        } catch (StorageException e1) {
            result.put(StringTable.decode(""), SecureChannel.decode(""));
            result.put(StringTable.decode(""), e1.getMessage());
            return result;
        }
        try {
            userKey = getUserKey();
            if(userKey == null || userKey.length == 0){
                result.put(SecureChannel.decode(""), StringTable.decode(""));
                result.put(SecureChannel.decode(""), StringTable.decode(""));
                return result;
            }

        } catch (StorageException e1) {
            result.put(SecureChannel.decode(""), StringTable.decode(""));
            result.put(SecureChannel.decode(""), e1.getMessage());
            return result;
        }
        try {
            // A save failure is logged, and its IOException message is returned.
            StorageManager.getInstance(con).save(userCert, userKey);
        } catch (IOException e) {
            DebugLog.logException(e);
            result.put(StringTable.decode(""), SecureChannel.decode(""));
            result.put(StringTable.decode(""), e.getMessage());
            return result;
        }

        result.put(SecureChannel.decode(""), StringTable.decode(""));
        result.put(SecureChannel.decode(""), StringTable.decode(""));

        return result;
    }

    //Common
    public Hashtable storeAllCerts(Context con)
    {
        // Fetches in a fixed order (user certificate, KM certificate, user key, KM key) and stops
        // at the first StorageException. Unlike storeUserCerts, empty arrays are not rejected.
        // saveVerified receives all four only if every fetch succeeded.
        Hashtable result = new Hashtable();

        byte[] data;
        int length;

        //1. user cert
        try {
            data = getUserCert();
            length = data.length;
            // The copy goes into the userCert field, while the fetched array data is what gets
            // passed to saveVerified.
            userCert = new byte[length];
            System.arraycopy(data, 0, userCert, 0, length);

        } catch (StorageException e1) {
            result.put(SecureChannel.decode(""), StringTable.decode(""));
            result.put(SecureChannel.decode(""), e1.getMessage());
            return result;
        }

        //2. km cert
        try {
            kmCert = getKmCert();

        } catch (StorageException e1) {
            result.put(StringTable.decode(""), SecureChannel.decode(""));
            result.put(StringTable.decode(""), e1.getMessage());
            return result;
        }

        //3. user key
        try {
            userKey = getUserKey();

        } catch (StorageException e1) {
            result.put(SecureChannel.decode(""), StringTable.decode(""));
            result.put(SecureChannel.decode(""), e1.getMessage());
            return result;
        }

        //4. km key
        try {
            kmKey = getKmKey();
        } catch (StorageException e1) {
            result.put(StringTable.decode(""), SecureChannel.decode(""));
            result.put(StringTable.decode(""), e1.getMessage());
            return result;
        }

        try {
            StorageManager.getInstance(con).saveVerified(data, userKey, kmCert, kmKey);
        } catch (IOException e) {
            DebugLog.logException(e);
            result.put(SecureChannel.decode(""), StringTable.decode(""));
            result.put(SecureChannel.decode(""), e.getMessage());
            return result;
        }

        result.put(StringTable.decode(""), SecureChannel.decode(""));
        result.put(StringTable.decode(""), SecureChannel.decode(""));
        return result;
    }


    //Common
    public Hashtable buildPkiMessage(int ProtectionAlg) {
        // Builds one PKIMessage for ProtectionAlg in a 6 KB buffer, trims it to the returned
        // length and sends it as a frame. The channel is left open for a following processMessage,
        // and the table stays empty on success.
        byte []sMessage = new byte[6*1024];

        Hashtable result = new Hashtable();
        //Build PkiMessage
        int nResult = KSNative.getInstance().cmp_PKIMessage(sMessage, ProtectionAlg);
        if(nResult < 0 ) {
            result.put(SecureChannel.decode(""), Integer.toString(nResult));
            result.put(StringTable.decode(""), getErrorMessage(nResult, errorMessages.get(new Integer(ProtectionAlg))+SecureChannel.decode("")));
            return result;
        }
        //send
        try {
            byte[] sendPkiMessage = new byte[nResult];
            System.arraycopy(sMessage, 0, sendPkiMessage, 0, nResult);
            sendFrame(sendPkiMessage);
        }  catch(IOException e) {
            DebugLog.logException(e);
            result.put(StringTable.decode(""), SecureChannel.decode(""));
            result.put(StringTable.decode(""), e.getMessage());
            return result;
        }  catch(StorageException e) {
            DebugLog.logException(e);
            result.put(SecureChannel.decode(""), StringTable.decode(""));
            result.put(SecureChannel.decode(""), e.getMessage());
            return result;
        }
        return result;
    }

    public Hashtable connectChannel(){
        // Calls the native cmpFinish and, if it does not fail, closes the channel. On success the
        // returned code carries nRet appended to a decoded prefix.
        int nRet = KSNative.getInstance().cmpFinish();
        Hashtable result = new Hashtable();

        if(nRet < 0) {
            result.put(StringTable.decode(""), Integer.toString(nRet));
            result.put(SecureChannel.decode(""), getErrorMessage(nRet, StringTable.decode("")));
            return result;
        }
        try {
            channel.close();
        } catch (ChannelException e) {
            // A close failure returns fixed decoded strings, not the exception message.
            result.put(SecureChannel.decode(""), StringTable.decode(""));
            result.put(SecureChannel.decode(""), StringTable.decode(""));
            return result;
        }
        result.put(SecureChannel.decode(""), StringTable.decode("") + nRet);
        result.put(SecureChannel.decode(""), StringTable.decode(""));

        return result;
    }
    public Hashtable initUpdate(byte[] userName,byte[] references,String serverIp,int port,int messageType,int certExpiretime){
        // Checks userName, references and serverIp before touching native state or the network.
        // Each missing value returns its own code and message.
        Hashtable result = new Hashtable();

        if(userName == null) {
            result.put(SecureChannel.decode(""), StringTable.decode(""));
            result.put(SecureChannel.decode(""), StringTable.decode(""));
            return result;
        }

        if(references == null) {
            result.put(SecureChannel.decode(""), StringTable.decode(""));
            result.put(SecureChannel.decode(""), StringTable.decode(""));
            return result;
        }

        if( serverIp.equals("")) {
            result.put(SecureChannel.decode(""), StringTable.decode(""));
            result.put(SecureChannel.decode(""), StringTable.decode(""));
            return result;
        }
        new Integer(port);
        new Integer(messageType);
        new Integer(certExpiretime);
        // Stored so that later sendFrame calls in this update exchange pass the messageType check.
        this.messageType = messageType;

        int nRet = 0;

        /* 사용자 인증서 및 개인키 초기화 */
        if( (nRet = KSNative.getInstance().cmpUpdateInit(null, 0, userName, userName.length,
                null, 0, references, references.length, messageType, certExpiretime)) < 0) {
            result.put(SecureChannel.decode(""), Integer.toString(nRet));
            result.put(StringTable.decode(""), getErrorMessage(nRet, SecureChannel.decode("")));
        }

        try {
            // On success the channel stays open, and the returned table carries no code.
            channel = new SecureChannel(serverIp, port);
        } catch (ChannelException e) {
            result.put(StringTable.decode(""), SecureChannel.decode(""));
            result.put(StringTable.decode(""), e.getMessage());
            return result;
        }
        return result;
    }
}
