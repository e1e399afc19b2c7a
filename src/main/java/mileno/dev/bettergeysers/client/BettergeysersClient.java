/*
 * Client startup hook whose empty body performs no client-side setup.
 */
package mileno.dev.bettergeysers.client;

import net.fabricmc.api.ClientModInitializer;

public class BettergeysersClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {

    }
}
