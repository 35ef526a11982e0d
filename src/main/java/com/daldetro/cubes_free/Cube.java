package com.daldetro.cubes_free;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;

import java.util.Random;

/**
 * A moving, spinning sprite. update() divides vel and angleVel by fps, so they are per second;
 * angle is in radians and age is in seconds.
 */
public class Cube {

    private Point pos;
    private PointF vel;
    private PointF step = new PointF(); // the part of a pixel not yet added to pos
    private float angle;
    private float angleVel;
    private Bitmap image;
    private Rect imageRect;
    private float age;
    private ImageInfo info;
    private Paint paint = new Paint();

    // The first constructor is used where we have a position and speed, but want the direction to be random.
    // The speed therefore represents the energy, not velocity.
    public Cube(Point pos, float speed, float angle, float angleVel, Bitmap image, ImageInfo info){
        // Copied so that update() never moves the caller's Point.
        this.pos = new Point(pos.x, pos.y);
        Random rand = new Random();
        // Random direction in [0, 2π), so speed is only the magnitude. Speed 150 with direction
        // π/2 gives vel of about (0, 150).
        float dirGen = 2*(float) Math.PI*rand.nextFloat();
        vel = new PointF((float) Math.cos(dirGen)*speed,(float) Math.sin(dirGen)*speed);
        this.angle = angle;
        this.angleVel = angleVel;
        this.image = Bitmap.createBitmap(image);
        age = 0;
        this.info = info;
    }

    // The second constructor is used where we have a position and velocity.
    public Cube(Point pos, PointF vel, float angle, float angleVel, Bitmap image, ImageInfo info){
        this.pos = new Point(pos.x, pos.y);
        this.vel = new PointF(vel.x,vel.y);
        this.angle = angle;
        this.angleVel = angleVel;
        this.image = Bitmap.createBitmap(image);
        age = 0;
        this.info = info;
    }

    // The third constructor does nothing.
    public Cube(Rect gameArea, Bitmap image){
    }

    // Controlled access to variables that need to be modified in other classes
    public Point getPos() {
        // Returns the live Point, so changes made by the caller move the cube.
        return pos;
    }

    public PointF getVel(){
        return vel;
    }

    public float getAngle(){
        return angle;
    }

    public float getAngleVel(){
        return angleVel;
    }

    public Bitmap getImage(){
        return image;
    }

    public float getAge(){
        return age;
    }

    // Controlled access to variables that are part of the image info (these variables probably
    // don't need to be modified - they're for access from other classes
    public int getImageW(){
        return info.getImageW();
    }

    public int getImageH(){
        return info.getImageH();
    }

    public int getRadius(){
        return info.getRadius();
    }

    public float getLifeSpan(){
        return info.getLifeSpan();
    }

    public boolean getAnimated(){
        return info.getAnimated();
    }

    public boolean active() {
        // A lifetime of 0 or less means that the cube lives forever
        if ((getLifeSpan() <= 0) || (age < getLifeSpan())) {
            return true;
        } else {
            return false;
        }
    }

    // Moves the Cube and updates its age and angle for one frame
    public void update(Rect gameArea, long fps){
        // Update age of Cube by adding to it the age of the frame
        // age is in seconds, fps is in frames per second
        if(fps == 0){
            fps = 30;   // Just trying to avoid future potential divide by zero later on
        }
        age = age + 1.0f/fps;

        // Update position based on velocity and fps. The part of a pixel not yet moved is
        // carried to the next frame, so a cube keeps its speed whatever the frame rate.
        step.x = step.x + vel.x/fps;
        pos.x = pos.x + Math.round(step.x);
        step.x = step.x - Math.round(step.x);
        step.y = step.y + vel.y/fps;
        pos.y = pos.y + Math.round(step.y);
        step.y = step.y - Math.round(step.y);

        // Update angle based on angularVelocity
        angle = angle + angleVel/fps;

        // If a cube goes off the screen, bring it back on the other side
        if (pos.x < gameArea.left){
            // Wraps by one full width. A step longer than the width would still leave the cube
            // outside after one wrap.
            pos.x = pos.x + gameArea.width();
        } else if (pos.x > gameArea.right){
            pos.x = pos.x - gameArea.width();
        }
        if (pos.y < gameArea.top){
            pos.y = pos.y + gameArea.height();
        } else if (pos.y > gameArea.bottom){
            pos.y = pos.y - gameArea.height();
        }
    }

    public void draw(Canvas canvas) {
        // Only draw cube if active
        if (active()) {
            // The image rectangle is centred on pos and rebuilt on every draw. An odd image size
            // loses a pixel to integer division.
            imageRect = new Rect(pos.x - (getImageW() / 2), pos.y - getImageH() / 2, pos.x + (getImageW() / 2), pos.y + getImageH() / 2);
            // Rotate the canvas by the angle needed for the Cube
            canvas.save();
            // Angle passed to canvas.rotate() needs to be in degrees, but we have angle in
            // radians, so convert radians to degrees by multiplying by 180/pi
            canvas.rotate(angle * (float) (180 / Math.PI), pos.x, pos.y);
            canvas.drawBitmap(image, null, imageRect, paint);
            // Rotate the canvas back now that the Cube has been drawn
            canvas.restore();
        }
    }

}
