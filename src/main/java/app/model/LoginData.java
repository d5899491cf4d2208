/*
 * The "data" of a successful QR-login reply (5049), kept by QrLoginHelper; no caller reads its
 * fields.
 */
package app.model;

public class LoginData {
}
