/*
 * The "data" of a successful QR-login reply (5049), kept by QrLoginHelper; no caller reads its
 * fields. The first commit lacks this class.
 */
package app.model;

public class LoginData {
}
