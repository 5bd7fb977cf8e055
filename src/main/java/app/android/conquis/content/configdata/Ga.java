package app.android.conquis.content.configdata;

/**
 * The GA marker of the config; the app reads none of its keys.
 */
public class Ga {
}
