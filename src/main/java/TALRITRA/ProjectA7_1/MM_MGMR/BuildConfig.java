package TALRITRA.ProjectA7_1.MM_MGMR;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
