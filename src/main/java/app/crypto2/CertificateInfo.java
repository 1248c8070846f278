/*
 * Gives readable views of a certificate parsed by the superclass: expiry date text, the issuer
 * record's data text, a delimited listing of the subject record, an extension value as a dotted
 * OID or a digest, and the serial number as lowercase hex. The inherited fields notAfter, issuer,
 * subject, extensionBlock and serialNumberBytes are read directly, so the superclass constructor
 * must fill them before any getter runs.
 */
package app.crypto2;

import app.crypto3.FileUtils;
import app.crypto3.StorageException;
import com.dalleria.crypto.X509CertParser;
import java.math.BigInteger;

public final class CertificateInfo extends X509CertParser {
		private String delimiter ="";
		private String signatureText = ""; 
		private String validityText = "";
		private String subjectText = "";
		private String issuerText = "";
		private byte[] rawCopy = null;

		public CertificateInfo(byte[] cert) throws StorageException {
			super(cert);
			// Keeps a private copy of the encoded bytes, so later changes to the caller's array do
			// not reach this object.
			this.rawCopy = new byte[cert.length];
			System.arraycopy(cert, 0, rawCopy, 0, cert.length);
		}

		public String getField(int index) {
			String date = "";
			
			// Index 0 gives the raw notAfter text, 1 to 3 pass it through formatDate, and any
			// other index returns the empty string.
			if (index == 0) {
				return new String(this.notAfter);
			} else if (index == 1){
				return formatDate(new String(this.notAfter), StorageException.unmaskString(""));
			} else if (index == 2){
				return formatDate(new String(this.notAfter), XorStringDecoder.decodeXor(""));
			} else if (index == 3){
				return  formatDate(new String(this.notAfter), StorageException.unmaskString(""));
			}
			return date;
		}
		
		public boolean isValid() {
			boolean result;
			
	    	result = false;
	    	// getSerialText reads the data field of the issuer record.
	    	String data = getSerialText();
	    
			if (XorStringDecoder.decodeXor("").equals(data) || "".equals(data) || 
					StorageException.unmaskString("").equals(data) || XorStringDecoder.decodeXor("").equals(data)) {
				result = true;
			}
			
			return result; 
		}
		
		public String formatRecord(TlvRecord record) {
			int i = 0;
			StringBuffer buf = new StringBuffer();
			
			buf.append("" + new String(record.certificate) + delimiter);
			// Items are written from last to first, so with count 2 the order is certificate,
			// items[1], items[0], data, payload; TlvRecord.encode lists the items first to last.
			for (i= record.count-1; i >= 0; i--) {
				buf.append("" + new String(record.items[i]) + delimiter);
			}
					
			buf.append("" + new String(record.data) + delimiter);
			buf.append("" + new String(record.payload));
			
			if (record.keyId != null) buf.append(delimiter + XorStringDecoder.decodeXor("") + new String(record.keyId));
			if (record.hash != null) buf.append(delimiter + StorageException.unmaskString("") + new String(record.hash));
		
			return buf.toString();	
		}
	
		public String formatDate(String str, String delimiter) {
			// The input must hold at least six characters, read as two-digit year, month and day,
			// or substring throws StringIndexOutOfBoundsException.
			String year  = str.substring(0,2);
			String month = str.substring(2,4);
			String day   = str.substring(4,6);
			
			return new String(StorageException.unmaskString("") + year + XorStringDecoder.decodeXor("") + month + StorageException.unmaskString("") + day);
		}
		

		
		public String getSerialText() {
			return readText(this.issuer);
		}

		public String decodeOid(byte[] oid) {
			final StringBuffer bigOID = new StringBuffer();
			long value = 0;					
			BigInteger valueBig = null;		
			boolean first = true;

			for (int i = 0; i != oid.length; i++) {
				int b = oid[i] & 0xff;
				// Below 2^55, seven more bits cannot overflow a long, since 2^55 * 128 + 127 stays
				// under 2^63; beyond that, the arc continues in a BigInteger.
				if( value < 0x0080000000000000L ) {
					value = value * 128 + (b & 0x7f);
					if ((b & 0x80) == 0) { 
						// The first subidentifier packs two arcs as 40*X+Y: bytes 2A 86 48 give
						// 42/40 = 1, so "1" then ".2", and 0x86, 0x48 give 6*128+72 = 840, making
						// "1.2.840". A last byte with its high bit set leaves an arc that is never
						// appended, and empty input yields "".
						if (first) {
							switch ((int) value / 40) {
								case 0:
									bigOID.append('0');
									break;
								case 1:
									bigOID.append('1');
									value -= 40;
									break;
								default:
									bigOID.append('2');
									value -= 80;
							}
							first = false;
						}
						bigOID.append('.');
						bigOID.append(value);
						value = 0;
					}
				} else {
					if( valueBig == null ) {
						valueBig = BigInteger.valueOf(value); 
					}
							
					valueBig = (valueBig.shiftLeft(7)).or(BigInteger.valueOf(b & 0x7f));
					if ((b & 0x80) == 0) {
						bigOID.append('.');
						bigOID.append(valueBig);
						value = 0;
						valueBig = null;
					}
				}
			}
	
			return bigOID.toString();
		}

		public String readText(TlvRecord field) {
			return new String(field.getData());
		}
		
		public String getDigest() {
			byte[] digestSrc = null;
			
			// If there is no extension certInfo, null is passed on to the store's digest.
			if (this.extensionBlock.certInfo != null) {
				digestSrc = this.extensionBlock.certInfo.certificateValue;
			}
			
			return FileUtils.getDefaultStore().digest(digestSrc);
		}
		
		public String getOidText() {
			if (this.extensionBlock.certInfo == null) {
				return "";
			}
			
			return decodeOid(this.extensionBlock.certInfo.certificateValue);
		}
		
		public String getVersion() {
			return HexCodec.toHexLower(this.serialNumberBytes);
		}

		public String getFormatted() {
			return formatRecord(subject);
		}
	}
