/**
 * Splits one tick of a bubble's flight along the cannon's angle (degrees
 * from straight up) into whole pixels and hundredths of a pixel.
 */
public final class Trig {
    // pixels a bubble flies in one tick
    private static final int SPEED = 4;

    // sines of 0 to 90 whole degrees, in thousandths
    private static final short[] SIN = {
        0, 17, 35, 52, 70, 87, 105, 122, 139, 156,
        174, 191, 208, 225, 242, 259, 276, 292, 309, 326,
        342, 358, 375, 391, 407, 423, 438, 454, 469, 485,
        500, 515, 530, 545, 559, 574, 588, 602, 616, 629,
        643, 656, 669, 682, 695, 707, 719, 731, 743, 755,
        766, 777, 788, 799, 809, 819, 829, 839, 848, 857,
        866, 875, 883, 891, 899, 906, 914, 921, 927, 934,
        940, 946, 951, 956, 961, 966, 970, 974, 978, 982,
        985, 988, 990, 993, 995, 996, 998, 999, 999, 1000,
        1000
    };

    public static final int intDeltaX(int angle) {
        return SPEED * SIN[angle] / 1000;
    }

    public static final int intDeltaY(int angle) {
        return SPEED * SIN[90 - angle] / 1000;
    }

    public static final int fracDeltaX(int angle) {
        return SPEED * SIN[angle] / 10 % 100;
    }

    public static final int fracDeltaY(int angle) {
        return SPEED * SIN[90 - angle] / 10 % 100;
    }
}
