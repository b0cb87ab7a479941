import javax.microedition.lcdui.Graphics;

public final class BubbleSprite extends Sprite {

    private int fracX;
    private int fracY;
    private int offsetX;
    private int offsetY;
    private int stepX;
    private int stepY;
    public int colorIndex;
    private int angle;
    public boolean movingRight;
    public boolean attached;
    public boolean collided;
    public int row;
    public int column;
    public int leftLimit;
    public int rightLimit;
    public boolean matchFound = false;

    /**
     * All bubbles share this 9x9 size. collidesWith relies on that when it compares corners.
     */
    public BubbleSprite(int colorIndex) {
        this.colorIndex = colorIndex;
        this.width = 9;
        this.height = 9;
        this.layer = 5;


    }

    //Redefiniendo metodo paint
    //para hacer foco en la logica de las bubbles
    public final void paint(Graphics g) {
        int prevColor = g.getColor();

        // An index outside 0 to 4 keeps whatever color g already had.
        switch (colorIndex) {
            case 0: // Blue
                g.setColor(0, 0, 200);
                break;
            case 1: // Yellow
                g.setColor(200, 200, 0);
                break;
            case 2: // Green
                g.setColor(0, 200, 0);
                break;
            case 3: // Red
                g.setColor(200, 0, 0);
                break;
            case 4: // Inactive - Gray
                g.setColor(100, 100, 100);
                break;
        }

        g.fillArc(x, y, width, height, 0, 360); //DRAW PEQUENO CIRCULO

        g.setColor(0, 0, 0);    //negro
        g.drawArc(x, y, width, height, 0, 360); ///DRAW BORDER CIRCULO POR DEFAULT NEGRO
        // Restoring the color keeps the caller's drawing color unchanged.
        g.setColor(prevColor);
    }

    /**
     * Sets the angle of the bubble's flight, in degrees from straight
     * up. A positive value makes the
     * bubble move right, a negative value makes it move left.
     *
     * @param alpha the new angle.
     */
    public final void setAngle(int alpha) {
        // Only the magnitude is stored. The sign lives in movingRight, and zero counts as right.
        angle = Math.abs(alpha);
        if (alpha < 0) {
            movingRight = false;
        } else {
            movingRight = true;
        }
    }

    /**
     * Recomputes the integer offsets and the fractional steps
     * used to move the bubble from the current angle.
     */
    public final void updateOffsets() {
        offsetX = Trig.intDeltaX(angle);
        offsetY = Trig.intDeltaY(angle);
        stepX = Trig.fracDeltaX(angle);
        stepY = Trig.fracDeltaY(angle);
    }

    /**
     * Clears the accumulated fractional movement.
     *
     * @see #updateOffsets
     */
    public final void resetFraction() {
        fracX = 0;
        fracY = 0;
    }

    public final void move() {
        int intX = 0;
        int intY = 0;


        // Apply

        fracX += stepX;
        fracY += stepY;


        // Perform addition and carry operations

        if (fracX >= 100) {
            // Fractions are hundredths of a pixel. With stepX 30, the fourth call reaches 120,
            // moves one extra pixel and keeps 20. At most one pixel is carried per call.
            intX++;
            fracX -= 100;
        }
        if (fracY >= 100) {
            intY++;
            fracY -= 100;
        }

        try {
            // Within 4 pixels of a wall the bubble bounces. movingRight must be set after
            // setAngle, which overwrites it.
            if (this.x <= leftLimit + 4) {
                setAngle(angle);
                movingRight = true;
                resetFraction();
                updateOffsets();
            }
            if (this.x >= rightLimit - 4) {
                setAngle(angle);
                movingRight = false;
                resetFraction();
                updateOffsets();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        // Make the move

        if (movingRight) {
            // Y always decreases, so the bubble only travels upward.
            setPosition(x + offsetX + intX, y - offsetY - intY);
        } else {
            setPosition(x - offsetX - intX, y - offsetY - intY);
        }

    }

    // Predicts the next position without changing the bubble's state
    public final Point getPosition() {
        int intX = 0;
        int intY = 0;
        // This mirrors move without storing anything, so both must change together.
        int sumX = fracX + stepX;
        int sumY = fracY + stepY;

        if (sumX >= 100) {
            intX++;
        }
        if (sumY >= 100) {
            intY++;
        }

        boolean mRight = movingRight;
        if (x <= leftLimit + 4) {
            mRight = true;
        }
        if (x >= rightLimit - 4) {
            mRight = false;
        }

        // Make the move
        if (mRight) {
            return new Point(x + offsetX + intX, y - offsetY - intY);
        }
        else {
            return new Point(x - offsetX - intX, y - offsetY - intY);
        }
    }

    public final boolean collidesWith(BubbleSprite other) {
        if (other == null) {
            return false;
        }

        // Calculate distance between centers
        int dx = Math.abs(other.x - this.x);
        int dy = Math.abs(other.y - this.y);

        // Calculate distance squared
        int distSq = dx * dx + dy * dy;

        int radius = 7;
        int minDistSq = radius * radius;

        // Touching means within 7 pixels. With dx 5 and dy 5, distSq is 50, so there is no hit.
        if (distSq <= minDistSq) {
            return true;
        }
        return false;
    }

    public final void stop() {
        matchFound = true;
    }

    public final void makeInactive() {
        setInactiveType();
    }

    private void setInactiveType() {
        // Index 4 makes paint draw the bubble gray.
        colorIndex = 4; // Gray
    }


}
