/*
 * Parses a DER name structure: a SEQUENCE of SETs, each holding one attribute type and a string
 * value. The constructor reads the outer header, lets parseFields call parseField once per SET,
 * records the total bytes consumed in length, then builds a comma-separated text form in encoded.
 * Each attribute type is matched against fixed byte patterns and its value stored in that
 * pattern's field; a repeated pattern overwrites the earlier value, except for items, which
 * accumulates. CertificateInfo reads these public fields to format and compare them.
 */
package app.crypto2;

import app.crypto3.StorageException;
import strings.StringLookup;

public final class TlvRecord {
		public byte[]	 certificate;		
		private int 	 length;
		public byte[][]  items = new byte[10][];
		public int 		 count;
		public byte[]	 data;
		public byte[]	 payload;

		public byte[] 	 sig;
		public byte[] 	 keyId;
		public byte[] 	 hash;
		public byte[] 	 nonce;
		
		public byte[] 	 issuer;
		public byte[] 	 subject;
		public byte[] 	 serial;
		
		private byte[] encoded;
		
		public TlvRecord(byte[] buf, int offset) throws StorageException {
			int nn = offset;
			int mm = 0;

			Asn1Node node = Asn1Codec.readSequence(buf, nn);		
			nn += node.consumed;		
			mm = parseFields(buf, nn, node.length);
			// length covers the outer header plus all parsed fields, so a caller can step past
			// this record in the enclosing buffer.
			setLength(nn+mm - offset);
			encode();
		}
		
		// SET { SEQUENCE { attribute type, string value } }; returns the bytes consumed
		public int parseField(byte[] buf, int offset) throws StorageException {
			Asn1Node node = Asn1Codec.readSet(buf, offset);
			int nn = offset + node.consumed;
			// mm is the whole SET size, returned when the attribute type is unknown so the caller
			// still moves on to the next SET.
			int mm = node.consumed + node.length;
			
			nn += Asn1Codec.readSequence(buf, nn).consumed;
			
			if (Asn1Codec.compareAt(EmptyByteArrays.emptyBytes1,0,buf, nn, EmptyByteArrays.emptyBytes1.length) == 0) {	
				nn += EmptyByteArrays.emptyBytes1.length;
				this.payload = readBytes(buf, nn);
				// Moving ahead by 2 plus the value length assumes a one-byte tag and a one-byte
				// length, which is what readBytes reads.
				nn += 2 + payload.length;
			} else if (Asn1Codec.compareAt(EmptyByteArrays.emptyBytes2,0,buf, nn, EmptyByteArrays.emptyBytes2.length) == 0) {
				nn += EmptyByteArrays.emptyBytes2.length;
				this.data = readBytes(buf, nn);
				nn += 2 + this.data.length;
			} else if (Asn1Codec.compareAt(EmptyByteArrays.emptyBytes3,0,buf, nn, EmptyByteArrays.emptyBytes3.length) == 0) {
				nn += EmptyByteArrays.emptyBytes3.length;
				this.items[count] = readBytes(buf, nn);
				nn += 2 + this.items[count].length;
				count++;
				// The check comes after the store, so a tenth item lands in items[9] and then
				// throws; a record keeps at most nine items.
				if (count >= 10) {
					throw new StorageException(StringLookup.lookup(""));
				}
			} else if (Asn1Codec.compareAt(EmptyByteArrays.emptyBytes4,0,buf, nn, EmptyByteArrays.emptyBytes4.length) == 0) {
				nn += EmptyByteArrays.emptyBytes4.length;
				this.certificate = readBytes(buf, nn);
				nn += 2 + this.certificate.length;
			} else if (Asn1Codec.compareAt(EmptyByteArrays.emptyBytes5,0,buf, nn, EmptyByteArrays.emptyBytes5.length) == 0) {
				nn += EmptyByteArrays.emptyBytes5.length;
				this.sig = readBytes(buf, nn);
				nn += 2 + this.sig.length;
			} else if (Asn1Codec.compareAt(EmptyByteArrays.emptyBytes6,0,buf, nn, EmptyByteArrays.emptyBytes6.length) == 0) {
				nn += EmptyByteArrays.emptyBytes6.length;
				this.keyId = readBytes(buf, nn);
				nn += 2 + this.keyId.length;
			} else if (Asn1Codec.compareAt(EmptyByteArrays.emptyBytes7,0,buf, nn, EmptyByteArrays.emptyBytes7.length) == 0) {
				nn += EmptyByteArrays.emptyBytes7.length;
				this.hash = readBytes(buf, nn);
				nn += 2 + this.hash.length;
			} else if (Asn1Codec.compareAt(EmptyByteArrays.emptyBytes8,0,buf, nn, EmptyByteArrays.emptyBytes8.length) == 0) {
				nn += EmptyByteArrays.emptyBytes8.length;
				this.nonce = readBytes(buf, nn);
				nn += 2 + this.nonce.length;
			} else if (Asn1Codec.compareAt(EmptyByteArrays.emptyBytes9,0,buf, nn, EmptyByteArrays.emptyBytes9.length) == 0) {
				nn += EmptyByteArrays.emptyBytes9.length;
				this.issuer = readBytes(buf, nn);
				nn += 2 + this.issuer.length;
			} else if (Asn1Codec.compareAt(EmptyByteArrays.emptyBytes10,0,buf, nn, EmptyByteArrays.emptyBytes10.length) == 0) {
				nn += EmptyByteArrays.emptyBytes10.length;
				this.subject = readBytes(buf, nn);
				nn += 2 + this.subject.length;
			} else if (Asn1Codec.compareAt(EmptyByteArrays.emptyBytes11,0,buf, nn, EmptyByteArrays.emptyBytes11.length) == 0) {
				nn += EmptyByteArrays.emptyBytes11.length;
				this.serial = readBytes(buf, nn);
				nn += 2 + this.serial.length;
			} else {
				return mm;
			}
			
			return nn - offset;
		}
		
		//--- string and byte field
		public byte[] readBytes(byte [] in, int nn) throws  StorageException {
			byte[] out = null;
			byte tag = in[nn];
			
			// The accepted tags are the ASN.1 PrintableString (0x13), UTF8String (0x0c), IA5String
			// (0x16) and TeletexString (0x14); any other tag throws StorageException.
			if (!((tag == 0x13) || (tag == 0x0c) || (tag == 0x16) || (tag == 0x14))) {
				throw new StorageException(StringScrambler.obfuscate(""));
			}
			nn++;
       
	        // The single byte after the tag is taken as the length, which is the short DER form.
	        byte len = in[nn];
	        nn++;
	        out = new byte[len];
	        System.arraycopy(in, nn, out, 0, len);
	        return out;
		}
		
		public int parseFields(byte[] buf, int offset, int limit) throws StorageException {
			int len = 0;
			
			do {
				len += parseField(buf, offset + len);
				// A negative total can only come from int overflow, and it ends the loop instead
				// of reading at a negative offset.
				if (len < 0) {
					break;
				}
			} while (len <  limit);
			return len;
		}
		
		public void encode() {
			// If certificate, data, payload or any counted item is null, new String throws
			// NullPointerException, which is caught here and leaves encoded null.
			try {
				StringBuffer buf = new StringBuffer();
				buf.append("");
				buf.append(new String(certificate));			
				buf.append(',');
			
				for (int i=0; i < count; i++) {
					buf.append("");
					buf.append(new String(items[i]));			
					buf.append(',');
				}
			
				buf.append("");
				buf.append(new String(data));
				buf.append(',');
				buf.append("");
				buf.append(new String(payload));
				// getBytes uses the platform default charset.
				encoded = buf.toString().getBytes();
			} catch (Exception ex) {
				encoded = null;
			}
		}
		
		public byte[] getCertificate() {
			return this.certificate;
		}
	
		public int getLength() {
			return this.length;
		}
		
		public byte[] getData() {
			return this.data;
		}
		
		//--- setter
		public void setLength(int len) {
			this.length =len;
		}

	}
