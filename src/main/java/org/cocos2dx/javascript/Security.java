/*
 * Checks Play purchases against the app's Play public key: the Base64 signature of the purchase
 * JSON must verify (SHA1withRSA) with that key. With the placeholder key every check fails.
 */
package org.cocos2dx.javascript;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

public class Security {
    private static final String TAG = "Security";

    // Base64 X.509 RSA public key of the app, from the Play Console (Monetize > Monetization setup).
    private static final String BASE64_ENCODED_PUBLIC_KEY = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

    /**
     * Returns true only when signature is a valid Base64 SHA1withRSA signature of signedData for
     * the app's public key.
     */
    public static boolean verifyPurchase(String signedData, String signature) {
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)
                || TextUtils.isEmpty(BASE64_ENCODED_PUBLIC_KEY)) {
            Log.e(TAG, "Purchase verification failed: missing data, signature or key.");
            return false;
        }
        PublicKey key;
        try {
            byte[] decodedKey = Base64.decode(BASE64_ENCODED_PUBLIC_KEY, Base64.DEFAULT);
            key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(decodedKey));
        } catch (IllegalArgumentException | GeneralSecurityException e) {
            Log.e(TAG, "Invalid public key: " + e);
            return false;
        }
        try {
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            verifier.update(signedData.getBytes(StandardCharsets.UTF_8));
            if (!verifier.verify(Base64.decode(signature, Base64.DEFAULT))) {
                Log.e(TAG, "Signature verification failed.");
                return false;
            }
            return true;
        } catch (IllegalArgumentException | GeneralSecurityException e) {
            Log.e(TAG, "Invalid signature: " + e);
            return false;
        }
    }
}
