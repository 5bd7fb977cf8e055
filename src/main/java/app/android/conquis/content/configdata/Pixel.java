package app.android.conquis.content.configdata;

/**
 * The Pixel marker of the config; the app reads none of its keys.
 */
public class Pixel {
}
