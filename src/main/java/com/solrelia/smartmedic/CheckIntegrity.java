/*
 * Checks files in the app's files directory against RSA signatures stored beside them. A
 * verifyFiles overload first digests one file and compares it with a stored hex constant. It then
 * builds a CheckIntegrity over the files to check and calls computeHashes, which fills hashes in
 * the same order as filePaths. For each index it reads the matching signature file, decodes it
 * from hex and passes it with that hash to verifySignature. Any missing signature, digest mismatch
 * or nonzero verifySignature result makes verifyFiles return false.
 */
package com.solrelia.smartmedic;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.solrelia.smartmedic.core.Constants;
import com.solrelia.smartmedic.core.Util;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Signature;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAPublicKeySpec;

import app.asn1.DecodeException;
import app.asn1.HexCodec;
import app.asn1.MessageTable;
import app.asn1.OaepPadding;
import app.asn1.RsaKeyParser;
import crypto.TextTable;

public final class CheckIntegrity {
    /**
     * Hex digests from computeHashes, one per filePaths entry at the same index; null until
     * computeHashes runs, so the verify loops must call it first.
     */
    String[] hashes;

    /**
     * Paths given to the constructor; computeHashes reads them in order, and hashes[i] always
     * belongs to filePaths[i].
     */
    String[] filePaths;

    public CheckIntegrity(String[] paths) {
        this.filePaths = paths;
    }

    /**
     * Checks two files, whose names are built from tag, against two signature files, and returns
     * true only when every pair verifies; archSpecific changes only the second signature path.
     */
    static boolean verifyFiles(Context context, String tag, boolean archSpecific) {

        String filesDir = context.getFilesDir().getAbsolutePath() + "";
        // abiSuffix is empty unless the device's primary ABI string contains a decoded marker, and
        // it only feeds the archSpecific signature path.
        String abiSuffix = Build.CPU_ABI.contains(MessageTable.decode("")) ? TextTable.decode("") : "";

        String[] hashFiles;
        String[] sigFiles;
        if(archSpecific) {
            // hashFiles[i] is checked against sigFiles[i], so both arrays must keep the same
            // length and order.
            hashFiles = new String[]{filesDir + MessageTable.decode(""), filesDir + TextTable.decode("") + tag + MessageTable.decode("")};
            sigFiles = new String[]{filesDir + TextTable.decode(""), filesDir + MessageTable.decode("") + abiSuffix + TextTable.decode("")};
        }
        else {
            hashFiles = new String[]{filesDir + MessageTable.decode(""), filesDir + TextTable.decode("") + tag + MessageTable.decode("")};
            sigFiles = new String[]{filesDir + TextTable.decode(""), filesDir + MessageTable.decode("") + tag + TextTable.decode("")};
        }

        CheckIntegrity integ = archSpecific?new CheckIntegrity(hashFiles):new CheckIntegrity(hashFiles);

        // hashFile returns an empty string for a missing or unreadable file, and that cannot equal
        // the stored constant, so such a file ends verification here.
        if(!integ.hashFile(filesDir + MessageTable.decode("")).equalsIgnoreCase(TextTable.decode(""))) {

            if(Constants.debug) {
                Log.d("",  MessageTable.decode("") +  integ.hashFile(filesDir + TextTable.decode("")));
            }

            return false;
        }

        if(Constants.debug) {
            Log.d("", MessageTable.decode(""));
        }

        // Fills integ.hashes with sampled digests of hashFiles, which the loop below pairs with
        // signatures by index.
        integ.computeHashes();
        if(Constants.debug){
            Log.d("", TextTable.decode(""));
        }

        for(int i = 0; i < integ.hashes.length; ++i) {
            if(Constants.debug) {
                Log.d( "",  (archSpecific?MessageTable.decode(""):TextTable.decode("")) +
                        (archSpecific?sigFiles[i]:sigFiles[i]));
            }

            // The signature file holds hex text; the raw bytes are read here and decoded by
            // HexCodec.fromHex before verification.
            byte[] signature = integ.readFileBytes(archSpecific?sigFiles[i]:sigFiles[i]);
            if(Constants.debug) {
                Log.d("", MessageTable.decode("")+ signature);
            }

            if(signature == null) {
                return false;
            }

            // verifySignature needs at least 256 decoded bytes, and any nonzero return counts as
            // failure, so one bad file fails the whole check.
            if(integ.verifySignature(integ.hashes[i], HexCodec.fromHex(signature), context) != 0) {
                if(Constants.debug) {
                    Log.d("",  TextTable.decode("")+signature);
                    Log.d("",  MessageTable.decode("")+i+TextTable.decode("")+integ.hashes[i]);
                }

                return false;
            }

            if(Constants.debug) {
                Log.d("", MessageTable.decode("")+signature);
                Log.d("",  TextTable.decode("")+i+MessageTable.decode("")+integ.hashes[i]);
            }
        }

        return true;
    }

    /**
     * Same flow as the tag overload, but over a single file and signature pair.
     */
    public static boolean verifyFiles(Context context, boolean archSpecific) {
        String filesDir = context.getFilesDir().getAbsolutePath() + "";
        if(Build.CPU_ABI.contains(TextTable.decode(""))) {
            MessageTable.decode("");
        }

        String[] hashFiles;
        String[] sigFiles;
        if(archSpecific) {
            hashFiles = new String[]{filesDir + TextTable.decode("")};
            sigFiles = new String[]{filesDir + MessageTable.decode("") };
        }
        else {
            hashFiles = new String[]{filesDir + TextTable.decode("")};
            sigFiles = new String[]{filesDir + MessageTable.decode("")};
        }

        CheckIntegrity integ = archSpecific?new CheckIntegrity(hashFiles):new CheckIntegrity(hashFiles);

        // A mismatch against the stored hex constant fails before any signature is read; the debug
        // log digests a path again to show the actual value.
        if(!integ.hashFile(filesDir + TextTable.decode("")).equalsIgnoreCase(MessageTable.decode(""))) {

            if(Constants.debug) {
                Log.d("", TextTable.decode("") + integ.hashFile(filesDir + MessageTable.decode("")));
            }

            return false;
        }

        if(Constants.debug) {
            Log.d("", TextTable.decode(""));
        }

        integ.computeHashes();
        if(Constants.debug){
            Log.d("", MessageTable.decode(""));
        }

        // With one entry in hashFiles this loop runs once; the method returns true only if that
        // signature verifies.
        for(int i = 0; i < integ.hashes.length; ++i) {
            if(Constants.debug) {
                Log.d( "",  (archSpecific?TextTable.decode(""):MessageTable.decode("")) +
                        (archSpecific?sigFiles[i]:sigFiles[i]));
            }

            byte[] signature = integ.readFileBytes(archSpecific?sigFiles[i]:sigFiles[i]);
            if(Constants.debug) {
                Log.d("", TextTable.decode("")+ signature);
            }

            if(signature == null) {
                return false;
            }

            if(integ.verifySignature(integ.hashes[i], HexCodec.fromHex(signature), context) != 0) {
                if(Constants.debug) {
                    Log.d("",  MessageTable.decode("")+signature);
                    Log.d("",  TextTable.decode("")+i+MessageTable.decode("")+integ.hashes[i]);
                }

                return false;
            }

            if(Constants.debug) {
                Log.d("", TextTable.decode("")+signature);
                Log.d("",  MessageTable.decode("")+i+TextTable.decode("")+integ.hashes[i]);
            }
        }

        return true;
    }

    /**
     * Replaces any existing file at path with data and returns false if the file cannot be
     * created, opened or written.
     */
    static boolean writeFile(String path, String data) {
        boolean success = true;
        File file = new File(path);
        file.delete();
        try {
            file.createNewFile();
        }
        catch(IOException e) {
            e.printStackTrace();
            return false;
        }

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
        }
        catch(FileNotFoundException ex) {

            ex.printStackTrace();
            return false;
        }

        try {
            // String.getBytes uses the platform default charset, so non-ASCII data is written in
            // that encoding.
            out.write(data.getBytes());
            out.flush();
        } catch (IOException ex) {
            success = false;
        } finally {
            Util.closeQuietly(out);
        }

        return success;
    }

    /**
     * Returns the whole file as bytes, or null when it does not exist or cannot be opened; an
     * IOException during the read is printed and the array is still returned.
     */
    byte[] readFileBytes(String path) {
        File file = new File(path);
        if(file.exists()) {
            FileInputStream stream = null;
            try {
                stream = new FileInputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            if(stream == null) {
                return null;
            }

            // The array is sized from file.length() cast to int and filled by a single read call.
            int length = (int)file.length();
            byte[] data = new byte[length];
            try {
                stream.read(data, 0, length);
            }
            catch(IOException e) {
                e.printStackTrace();
            }
            finally {
                CompressionUtil.closeStream(stream);
            }

            return data;
        }

        return null;
    }

    /**
     * Verifies sig, a hex digest string, against the signature bytes in path and returns 0 on
     * success. A 512-byte path on API N or newer is first checked against a key built from
     * constants; otherwise, or on failure, result is -1 and the first 256 bytes are checked
     * against a key file in the files directory.
     */
    int verifySignature(String sig, byte[] path, Context context) {
        StringBuilder builder = new StringBuilder();
        String filesDir = context.getFilesDir().getAbsolutePath();
        int result = 0;
        builder.append(filesDir);
        builder.append("");
        String baseDir = builder.toString();
        builder = new StringBuilder();
        builder.append(baseDir);
        builder.append(MessageTable.decode(""));
        String keyPath = builder.toString();
        // path is split into two 256-byte signatures; a path shorter than 256 bytes makes this
        // copy throw ArrayIndexOutOfBoundsException, because the copy length is fixed.
        byte[] firstHalf = new byte[256];
        byte[] secondHalf = new byte[256];
        System.arraycopy(path, 0, firstHalf, 0, 256);
        if(path.length == 512) {
            System.arraycopy(path, 256, secondHalf, 0, 256);
        }

        if(path.length == 512) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                try {
                    // Modulus and exponent are hex strings parsed in base 16 into the public key.
                    BigInteger modulus = new BigInteger(TextTable.decode(""), 16);
                    BigInteger exponent = new BigInteger(MessageTable.decode(""), 16);
                    RSAPublicKeySpec keySpec = new  RSAPublicKeySpec(modulus, exponent);

                    KeyFactory keyFactory = KeyFactory.getInstance(TextTable.decode(""));
                    RSAPublicKey publicKey = (RSAPublicKey) keyFactory.generatePublic(keySpec);

                    Signature verifier = Signature.getInstance(MessageTable.decode(""));
                    verifier.initVerify(publicKey);
                    // The signed data is the bytes of the hex digest text, not the raw digest
                    // bytes.
                    verifier.update(sig.getBytes());

                    if (!verifier.verify(secondHalf)) {
                        result = -1;
                    }
                }
                catch(Exception ex) {
                    ex.printStackTrace();
                    result = -1;
                }
            }
            else {
                result = -1;
            }
        }
        else {
            result = -1;
        }

        // Fall back to checking the first half with the key stored in the files directory.
        if(result != 0) {
            File file = new File(keyPath);
            FileInputStream keyStream = null;
            try {
                keyStream = new FileInputStream(file);
            }
            catch(FileNotFoundException e) {
                e.printStackTrace();
                // A missing key file returns -1, which was set above.
                return result;
            }

            DataInputStream dataStream = new DataInputStream(keyStream);
            // The key buffer takes its size from the file length; a failed readFully is printed
            // and the buffer is parsed anyway.
            byte[] keyBytes = new byte[((int)file.length())];
            try {
                dataStream.readFully(keyBytes);
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                dataStream.close();
            }
            catch(IOException e) {
                e.printStackTrace();
            }

            RsaKeyParser parser = null;
            try {
                parser = new RsaKeyParser(keyBytes);
            } catch (DecodeException e) {
                e.printStackTrace();
                return result;
            }

            DecodeException ex;
            try {
                // The key-file result replaces -1; a DecodeException here leaves result at -1.
                result = new OaepPadding().verify(parser.parseKey(), sig.getBytes(), firstHalf);
            }
            catch(DecodeException e) {
                ex = e;
                ex.printStackTrace();
            }
        }

        new HexCodec();

        return result;
    }

    /**
     * Digests the whole file with the algorithm named by a decoded constant and returns lowercase
     * or uppercase hex as HexCodec gives it; it returns an empty string when the file is missing
     * or the algorithm is unavailable.
     */
    String hashFile(String path) {
        byte[] data = this.readFileBytes(path);
        if(data == null) {
            return "";
        }

        byte[] hash = null;
        try {
            java.security.MessageDigest digester = null;
            digester = java.security.MessageDigest.getInstance(MessageTable.decode(""));
            digester.update(data);
            hash = digester.digest();
        }
        catch(NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        if(hash == null) {
            return "";
        }

        return HexCodec.toHex(hash);
    }

    /**
     * Rebuilds hashes from filePaths on every call and always returns true; a missing file yields
     * an empty string at its index rather than an error.
     */
    boolean computeHashes() {
        hashes = new String[this.filePaths.length];
        for(int i = 0; i < this.filePaths.length; ++i) {
            String hash = this.computeSampledHash(this.filePaths[i]);
            this.hashes[i] = new String(hash);
        }
        return true;
    }

    /**
     * Digests a file by sampling: small files whole, larger ones from three 40960-byte chunks. It
     * returns an empty string when the file is missing, cannot be opened, fails to read or the
     * algorithm is unavailable.
     */
    String computeSampledHash(String path) {
        new HexCodec();
        File file = new File(path);
        String result = "";
        if(file.exists()) {
            FileInputStream stream = null;
            try {
                stream = new FileInputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            if(stream == null) {
                return result;
            }

            int chunkSize = 40960;
            byte[] buffer = new byte[chunkSize];
            try {
                java.security.MessageDigest digester = java.security.MessageDigest.getInstance(TextTable.decode(""));
                int endOfStream = -1;
                // 122880 is three chunks of 40960, so any file at or below that size is read and
                // digested in full.
                if(file.length() <= ((long)122880)) {
                    while(true) {
                        int read = stream.read(buffer);
                        if(read == endOfStream) {
                            break;
                        }

                        digester.update(buffer, 0, read);
                    }

                    return HexCodec.toHex(digester.digest());
                }

                // Larger files are hashed from three chunks: the start, the middle and the end.
                int readBytes = 0;
                int toRead = chunkSize;
                while(true) {
                    // The loop accumulates partial reads into buffer until a full chunk is
                    // present; a chunk is digested only when exactly chunkSize bytes have arrived,
                    // so a short chunk at end of stream is never digested.
                    int bytesRead = stream.read(buffer, readBytes, toRead);
                    if(bytesRead == endOfStream) {
                        break;
                    }

                    readBytes += bytesRead;
                    if(readBytes == chunkSize) {
                        digester.update(buffer, 0, chunkSize);
                    }

                    if(readBytes == chunkSize) {
                        break;
                    }

                    toRead = chunkSize - readBytes;
                }

                // skip is relative to the current position, which is 40960 after the first chunk;
                // for a 200000-byte file middleOffset is 100000 - 20480 = 79520, so reading
                // resumes at 120480.
                int middleOffset = ((int)file.length()) / 2 - 20480;
                stream.skip(middleOffset);
                int toReadMiddle = chunkSize;
                readBytes = 0;
                while(true) {
                    int bytesRead = stream.read(buffer, readBytes, toReadMiddle);
                    if(bytesRead == endOfStream) {
                        break;
                    }

                    readBytes += bytesRead;
                    if(readBytes == chunkSize) {
                        digester.update(buffer, 0, chunkSize);
                    }

                    if(readBytes == chunkSize) {
                        break;
                    }

                    toReadMiddle = chunkSize - readBytes;
                }

                // The skip amount is file length minus (middleOffset + chunkSize) minus 81920,
                // which is two chunks of 40960.
                stream.skip((int) (file.length() - (middleOffset + chunkSize) - 81920));
                int toReadEnd = chunkSize;
                readBytes = 0;
                while(true) {
                    int bytesRead = stream.read(buffer, readBytes, toReadEnd);
                    if(bytesRead == endOfStream) {
                        break;
                    }

                    readBytes += bytesRead;
                    if(readBytes == chunkSize) {
                        digester.update(buffer, 0, chunkSize);
                    }

                    if(readBytes == chunkSize) {
                        break;
                    }

                    toReadEnd = chunkSize - readBytes;
                }

                // One digest covers all sampled chunks in read order, so the same file always
                // gives the same hex string.
                return HexCodec.toHex(digester.digest());
            }
            catch(IOException e) {
                e.printStackTrace();
                return "";
            }
            catch(NoSuchAlgorithmException e) {
                e.printStackTrace();
                return "";
            }
            finally {
                // The stream is closed on every path after it is opened, including the early
                // return for small files.
                Util.closeQuietly(stream);
            }

        }

        return "";
    }
}
