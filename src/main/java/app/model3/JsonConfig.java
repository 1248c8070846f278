package app.model3;

public class JsonConfig {

    @x4.a_2
    public static final w4.f_2 GSON = new w4.g_2()
            .d(0x90)
            .c()
            .b();
}
