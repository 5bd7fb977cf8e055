package app.android.conquis.content.configdata;

/**
 * The advertising block of the config; the app reads none of its keys.
 */
public class Publicidad {
}
