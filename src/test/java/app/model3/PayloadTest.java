/*
 * Checks that a Payload whose contact has only a name and a city still writes the city into its
 * JSON.
 */
package app.model3;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PayloadTest {

    @Test
    public void contactWithOnlyNameAndCityIsSent() {
        Payload payload = new Payload();
        payload.getContact().setName("Kim");
        payload.getContact().setCity("Seoul");

        // The JSON is the assertion message, so a failure shows what was written.
        assertTrue(payload.toJson(), payload.toJson().contains("Seoul"));
    }
}
