package app.core.common.settings.service.soap.client.api.values;

public class ServiceKeys {

    /** A plain placeholder key, accepted by the stand-in service in stubs/. */
    public static final String APP_KEY = "local-app-key";
}
