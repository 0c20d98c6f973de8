// Stand-in for the software update service's client factory: gives a client that says no update information can be had.
package ianywhere.updateService;

public class ASAUpdateServiceClientFactory {

    public static UpdateServiceClient getInstance(String applicationId, boolean flag) {
        return new UpdateServiceClient();
    }
}
