/*
 * Checks Manifest.parse on a JSON text with every top-level field and one record, and that a field
 * of the wrong type is refused.
 */
package app.manifest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class ManifestTest {

    @Test
    public void manifestJsonIsReadWithItsRecords() throws Exception {
        Manifest manifest = Manifest.parse("{\"label\":\"main\",\"width\":3,\"size\":70000,"
                + "\"indices\":[1,2],\"records\":[{\"offset\":16,\"length\":4,\"flagA\":1,\"segments\":[{}]}]}");
        assertEquals("main", manifest.getLabel());
        assertEquals(3, manifest.getWidth());
        // 70000 is above 65535, so the size must be kept in more than 16 bits.
        assertEquals(70000, manifest.getSize());
        assertEquals(2, manifest.getIndices()[1]);
        AuthRecord record = manifest.getRecords()[0];
        assertEquals(16, record.getOffset());
        assertEquals(1, record.getFlagA());
        // An empty object in segments still counts as one segment.
        assertEquals(1, record.getSegments().length);
    }

    @Test
    public void malformedManifestIsRefused() {
        // width holds a string where a number is read, so parse must throw.
        assertThrows(Exception.class, () -> Manifest.parse("{\"width\":\"wide\"}"));
    }
}
