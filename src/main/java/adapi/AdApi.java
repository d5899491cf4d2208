/*
 * Retrofit service of the ad configuration server (config.vendor.example) that AdManager creates.
 * No request is declared: the startup ad path asks it for nothing, so no ad is ever loaded.
 */
package adapi;

public interface AdApi {
}
