/*
 * Walks a DER SEQUENCE of entries, compares each entry's leading bytes with fixed patterns from
 * EmptyByteArrays, and copies the OCTET STRING value into the field for the matching pattern.
 * parseSequence drives parseTag entry by entry, moving ahead by the byte count each call returns
 * until the sequence's header plus content length is covered. One pattern builds an Asn1CertParser
 * from its value, which CertificateInfo reads through certInfo; entries that match no pattern are
 * skipped whole.
 */
package app.crypto2;

import app.crypto3.StorageException;
import strings.ErrorPrefixes;

public final class TlvDecoder {
		private byte[] 		sessionKey;
		public int  		version;
		private byte[] 		issuerName;
		private byte[] 		validity;
		private byte[] 		publicKey;
		
		public Asn1CertParser certInfo;
		
		public byte[] 		 random;
		private byte[] 		 ivData;
		private byte[] 		serialNo;
		
		public TlvDecoder(byte[] buf, int offset) throws StorageException {
			// version receives the byte count consumed by parseSequence, not a value read from the
			// data.
			version = parseSequence(buf, offset);
		}
		
		// reads one tagged entry and returns the number of bytes consumed
		public int parseTag(byte[] buf, int offset) throws StorageException {
			Asn1Node node = Asn1Codec.readSequence(buf, offset);
			
			// nn now points past the entry's SEQUENCE header, at the bytes compared with each
			// pattern.
			int nn = offset + node.consumed;
			
			if (Asn1Codec.compareAt(EmptyByteArrays.emptyBytes13,0,buf, nn, EmptyByteArrays.emptyBytes13.length) == 0) {
				nn += EmptyByteArrays.emptyBytes13.length;
				node = Asn1Codec.readOctetString(buf, nn);
				nn += node.consumed;
				this.sessionKey = new byte[node.content.length];
				System.arraycopy(node.content, 0, this.sessionKey, 0, node.content.length);
			} else if (Asn1Codec.compareAt(EmptyByteArrays.emptyBytes14,0,buf, nn, EmptyByteArrays.emptyBytes14.length) == 0) {
				nn += EmptyByteArrays.emptyBytes14.length;
				node = Asn1Codec.readOctetString(buf, nn);
				nn += node.consumed;
				this.issuerName = new byte[node.content.length];
				System.arraycopy(node.content, 0, this.issuerName, 0, node.content.length);
			} else if (Asn1Codec.compareAt(EmptyByteArrays.emptyBytes15,0,buf, nn, EmptyByteArrays.emptyBytes15.length) == 0) {
				nn += EmptyByteArrays.emptyBytes15.length;
				// A 0x01 byte is the DER BOOLEAN tag, so an optional flag is stepped over before
				// the value; the first two branches go straight to the value.
				if (buf[nn] == 0x01) {
					node = Asn1Codec.readBoolean(buf, nn);
					nn += node.consumed;
				}
				node = Asn1Codec.readOctetString(buf, nn);
				nn += node.consumed;
				this.publicKey = new byte[node.content.length];
				System.arraycopy(node.content, 0, this.publicKey, 0, node.content.length);	
			} else if (Asn1Codec.compareAt(EmptyByteArrays.emptyBytes16,0,buf, nn, EmptyByteArrays.emptyBytes16.length) == 0) {
				nn += EmptyByteArrays.emptyBytes16.length;
				if (buf[nn] == 0x01) {
					node = Asn1Codec.readBoolean(buf, nn);
					nn += node.consumed;
				}

				node = Asn1Codec.readOctetString(buf, nn);
				nn += node.consumed;
				// This value is parsed as a nested structure instead of being copied as raw bytes.
				this.certInfo = new Asn1CertParser(node.content);	
			} else if (Asn1Codec.compareAt(EmptyByteArrays.emptyBytes17,0,buf, nn, EmptyByteArrays.emptyBytes17.length) == 0) {
				nn += EmptyByteArrays.emptyBytes17.length;
				if (buf[nn] == 0x01) {
					node = Asn1Codec.readBoolean(buf, nn);
					nn += node.consumed;
				}
				node = Asn1Codec.readOctetString(buf, nn);
				nn += node.consumed;
				this.random = new byte[node.content.length];
				System.arraycopy(node.content, 0, this.random, 0, node.content.length);	
			} else if (Asn1Codec.compareAt(EmptyByteArrays.emptyBytes18,0,buf, nn, EmptyByteArrays.emptyBytes18.length) == 0) {
				nn += EmptyByteArrays.emptyBytes18.length;
				if (buf[nn] == 0x01) {
					node = Asn1Codec.readBoolean(buf, nn);
					nn += node.consumed;
				}
				node = Asn1Codec.readOctetString(buf, nn);
				nn += node.consumed;
				this.ivData = new byte[node.content.length];
				System.arraycopy(node.content, 0, this.ivData, 0, node.content.length);
			} else if (Asn1Codec.compareAt(EmptyByteArrays.emptyBytes19,0,buf, nn, EmptyByteArrays.emptyBytes19.length) == 0) {
				nn += EmptyByteArrays.emptyBytes19.length;
				if (buf[nn] == 0x01) {
					node = Asn1Codec.readBoolean(buf, nn);
					nn += node.consumed;
				}
				node = Asn1Codec.readOctetString(buf, nn);
				nn += node.consumed;
				this.serialNo = new byte[node.content.length];
				System.arraycopy(node.content, 0, this.serialNo, 0, node.content.length);
			} else if (Asn1Codec.compareAt(EmptyByteArrays.emptyBytes20,0,buf, nn, EmptyByteArrays.emptyBytes20.length) == 0) {
				nn += EmptyByteArrays.emptyBytes20.length;
				if (buf[nn] == 0x01) {
					node = Asn1Codec.readBoolean(buf, nn);
					nn += node.consumed;
				}
				node = Asn1Codec.readOctetString(buf, nn);
				nn += node.consumed;
				this.validity = new byte[node.content.length];
				System.arraycopy(node.content, 0, this.validity, 0, node.content.length);
			} else  {
				// An unknown entry is skipped whole: its header size plus its declared content
				// length.
				int mm = nn  + node.length;
				return mm - offset;
			}
			
			return nn - offset;	
		}
		
		// parses every tagged entry of the enclosing sequence; returns the bytes consumed
		public int parseSequence(byte[] buf, int offset) throws StorageException {
			Asn1Node node = Asn1Codec.readSequence(buf, offset);
			int len = 0;
			int len2 = 0;
			int nn = offset + node.consumed;
		
			// The body runs at least once, so even an empty sequence makes one parseTag call at
			// the byte after its header.
			do {
				len     =  parseTag(buf, nn);
				nn += len;
				// A negative position can only come from int overflow on a very large declared
				// length, so it is reported as StorageException rather than used as an index.
				if (nn < 0) {
					throw new StorageException(ErrorPrefixes.prefix(""));
				}
			    // len2 counts from the start of the outer header, which is why it is compared with
			    // header size plus content length.
			    len2 = nn - offset;
			} while (len2 < node.length + node.consumed);
		
			return len2;
		}
	}
