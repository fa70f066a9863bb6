/*
 * Checks Security.verifyPurchase against RSA key pairs made during the test. A SHA1withRSA
 * signature over the fixed purchase JSON verifies only with the public key of the pair that signed
 * it, and a signature string that is not Base64 fails. A placeholder key string makes the call
 * throw IOException.
 */
package com.dradavan.newlynx.boostbilling;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SecurityTest {
    /**
     * The same purchase data is signed and verified in every case, so only the key or the
     * signature changes between assertions.
     */
    private static final String JSON = "{\"productId\":\"sub_lynx\",\"purchaseState\":0}";

    private static KeyPair newPair() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        return generator.generateKeyPair();
    }

    private static String sign(KeyPair pair) throws Exception {
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(pair.getPrivate());
        signer.update(JSON.getBytes(StandardCharsets.UTF_8));
        // The signature is passed on as standard Base64 text, the form verifyPurchase is given
        // here.
        return Base64.getEncoder().encodeToString(signer.sign());
    }

    @Test
    public void onlyASignatureByTheGivenKeyVerifies() throws Exception {
        KeyPair pair = newPair();
        // The key is the Base64 text of the public key's encoded bytes, which for a Java RSA key
        // are in X.509 form.
        String key = Base64.getEncoder().encodeToString(pair.getPublic().getEncoded());

        assertTrue(Security.verifyPurchase(key, JSON, sign(pair)));
        // A signature from a second, fresh pair is checked against the first pair's key and is
        // rejected.
        assertFalse(Security.verifyPurchase(key, JSON, sign(newPair())));
        // The asterisk is outside the Base64 alphabet; the call returns false here instead of
        // throwing.
        assertFalse(Security.verifyPurchase(key, JSON, "not*base64"));
    }

    /** BillingManager treats the IOException as a bad signature. */
    @Test(expected = IOException.class)
    public void thePlaceholderKeyVerifiesNothing() throws Exception {
        // The signature is valid for its own pair, but the test expects the call to throw
        // IOException for this key string.
        Security.verifyPurchase("YOUR_BASE64_ENCODED_PUBLIC_KEY", JSON, sign(newPair()));
    }
}
