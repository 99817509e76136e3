package py.com.roshka.j2me.util.gui;

/**
 * Clase para realizar los calculos de mecanica de la trayectoria
 * de las burbujas.
 */
public class Mate
{
    /**
     * Obtiene el Delta en X.
     *
     * @param angle : el angulo en grados.
     * 0 <= angle <= 77
     * @return el valor del delta.
     * 0 <= delta(angle) <= 5
     */
    public static int getDeltaX(int angle) 
    {
        int delta = 0;

        // Only the cannon's angles 0, 5 ... 35, 42 ... 77 have entries. Any other value falls
        // through and returns 0.
        switch (angle) 
        {
            case 0: delta=0; break;
            case 5: delta=0; break;
            case 10: delta=1; break;
            case 15: delta=1; break;
            case 20: delta=2; break;
            case 25: delta=2; break;
            case 30: delta=3; break;
            case 35: delta=3; break;
            case 42: delta=4; break;
            case 49: delta=4; break;
            case 56: delta=4; break;
            case 63: delta=5; break;
            case 70: delta=5; break;
            case 77: delta=5; break;
        }
        return delta;
    }

    /**
     * Obtiene el Delta en Y.
     *
     * @param angle : el angulo en grados.
     * 0 <= angle <= 77
     * @return el valor del delta.
     * 0 <= delta(angle) <= 6
     */
    public static int getDeltaY(int angle) 
    {
        int delta = 0;

        switch (angle) 
        {
            // Angle 0 is straight up at a full 6.00 pixels per step.
            case 0: delta=6; break;
            case 5: delta=5; break;
            case 10: delta=5; break;
            case 15: delta=5; break;
            case 20: delta=5; break;
            case 25: delta=5; break;
            case 30: delta=5; break;
            case 35: delta=4; break;
            case 42: delta=4; break;
            case 49: delta=3; break;
            case 56: delta=3; break;
            case 63: delta=2; break;
            case 70: delta=2; break;
            case 77: delta=1; break;
        }
        return delta;
    }

    /**
     * Obtiene el valor que se suma cuando hay
     * que avanzar en la componente X.
     *
     * @param angle : el angulo en grados.
     * 0 <= angle <= 77
     * @return el valor de la acumulación en X.
     * 0 <= acumulacionX <= 100
     */
    public static int getAcumulacionX(int angle) 
    {
        // Hundredths of a pixel added to deltaX. Angle 42 gives 4 + 0.01 = 4.01, about 6·sin 42°.
        // Values must stay below 100 because Bubble.move() subtracts 100 at most once per step.
        int acumulacion = 0;

        switch (angle) 
        {
            case 0: acumulacion=0; break;
            case 5: acumulacion=52; break;
            case 10: acumulacion=4; break;
            case 15: acumulacion=55; break;
            case 20: acumulacion=5; break;
            case 25: acumulacion=53; break;
            case 30: acumulacion=0; break;
            case 35: acumulacion=44; break;
            case 42: acumulacion=1; break;
            case 49: acumulacion=52; break;
            case 56: acumulacion=97; break;
            case 63: acumulacion=34; break;
            case 70: acumulacion=63; break;
            case 77: acumulacion=84; break;
        }
        return acumulacion;
    }

    /**
     * Obtiene el valor que se suma cuando hay
     * que avanzar en la componente Y.
     *
     * @param angle : el angulo en grados.
     * 0 <= angle <= 77
     * @return el valor de la acumulación en Y.
     * 0 <= acumulacionY <= 100
     */
    public static int getAcumulacionY(int angle) 
    {
        // Hundredths added to deltaY. Angle 42 gives 4.45, about 6·cos 42°, so together with the X
        // pair the speed stays near 6 pixels per step. Angle 30 gives X 3.00 and Y 5.19.
        int acumulacion = 0;

        switch (angle) 
        {
            case 5: acumulacion=97; break;
            case 0: acumulacion=0; break;
            case 10: acumulacion=90; break;
            case 15: acumulacion=79; break;
            case 20: acumulacion=63; break;
            case 25: acumulacion=43; break;
            case 30: acumulacion=19; break;
            case 35: acumulacion=91; break;
            case 42: acumulacion=45; break;
            case 49: acumulacion=93; break;
            case 56: acumulacion=35; break;
            case 63: acumulacion=72; break;
            case 70: acumulacion=5; break;
            case 77: acumulacion=34; break;
        }
        return acumulacion;
    }
}
