// Stand-in for the device's "Crypto" security provider (SHA1PRNG), which older Android devices hold and the host's Android doesn't.
package org.apache.harmony.security.provider.crypto;

import java.security.GeneralSecurityException;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.SecureRandomSpi;

/**
 * The provider named "Crypto" with its SHA1PRNG SecureRandom, which Spring's Android key generator
 * asks for by name (the social connection store's encryptor); the random bytes come from the
 * JDK's own SHA1PRNG. The host registers it.
 */
public final class CryptoProvider extends Provider {

    public CryptoProvider() {
        super("Crypto", "1.0", "SHA1PRNG stand-in");
        put("SecureRandom.SHA1PRNG", Sha1Prng.class.getName());
    }

    public static final class Sha1Prng extends SecureRandomSpi {
        private final SecureRandom random;

        public Sha1Prng() throws GeneralSecurityException {
            // Every call goes to the JDK's SUN SHA1PRNG, so a seed set before first use gives that
            // algorithm's bytes, not those of the device provider's own SHA1 generator.
            random = SecureRandom.getInstance("SHA1PRNG", "SUN");
        }

        @Override
        protected void engineSetSeed(byte[] seed) {
            random.setSeed(seed);
        }

        @Override
        protected void engineNextBytes(byte[] bytes) {
            random.nextBytes(bytes);
        }

        @Override
        protected byte[] engineGenerateSeed(int numBytes) {
            return random.generateSeed(numBytes);
        }
    }
}
