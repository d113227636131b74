/*
 * Holds the app's reusable view animations: pulses, an endless grow-and-shrink, spins, a sideways
 * shake, a mallet swing and a slide toward another view. Each method builds and starts fresh
 * animators on the given view and returns at once. Overloads taking a Runnable call it from one
 * chosen animator's end callback, so follow-up work belongs there, not after the call. Nothing is
 * stored, so the endless animations cannot be stopped through this class.
 */
package com.mivanix.texasholdemassistant;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class Animador {

    Animador() { }

    /**
     * Scales both axes to 1.2 in 150 ms, then back to 1.0 in 150 ms, 300 ms in all.
     */
    void latir(View vista){

        //Primero creamos un pequeño latido pulsando
        AnimatorSet as = new AnimatorSet();
        ObjectAnimator latidoX = ObjectAnimator.ofFloat(vista, "scaleX", 1.2f);
        ObjectAnimator latidoY = ObjectAnimator.ofFloat(vista, "scaleY", 1.2f);
        ObjectAnimator volverX = ObjectAnimator.ofFloat(vista, "scaleX", 1.0f);
        ObjectAnimator volverY = ObjectAnimator.ofFloat(vista, "scaleY", 1.0f);

        long duracion = 150;

        latidoX.setDuration(duracion);
        latidoY.setDuration(duracion);
        volverX.setDuration(duracion);
        volverY.setDuration(duracion);

        as.play(latidoX).with(latidoY);
        as.play(volverX).with(volverY);
        // This is what makes the shrink wait for the growth; without it both pairs would start
        // together on the same properties.
        as.play(volverX).after(latidoX);

        as.start();
    }

    /**
     * Same pulse, then runs metodo, which must not be null, when volverY ends at about 300 ms, the
     * end of the shrink.
     */
    void latir(View vista, final Runnable metodo){

        //Primero creamos un pequeño latido pulsando
        AnimatorSet as = new AnimatorSet();
        ObjectAnimator latidoX = ObjectAnimator.ofFloat(vista, "scaleX", 1.2f);
        ObjectAnimator latidoY = ObjectAnimator.ofFloat(vista, "scaleY", 1.2f);
        ObjectAnimator volverX = ObjectAnimator.ofFloat(vista, "scaleX", 1.0f);
        ObjectAnimator volverY = ObjectAnimator.ofFloat(vista, "scaleY", 1.0f);

        long duracion = 150;

        latidoX.setDuration(duracion);
        latidoY.setDuration(duracion);
        volverX.setDuration(duracion);
        volverY.setDuration(duracion);

        volverY.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                metodo.run();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        as.play(latidoX).with(latidoY);
        as.play(volverX).with(volverY);
        as.play(volverX).after(latidoX);

        as.start();
    }


    /**
     * Grows to 2.2 times in 1.5 s; REVERSE makes each repeat play backwards, so it shrinks over
     * the next 1.5 s and loops every 3 s forever.
     */
    void creceDecreceInfinito(View objetoAAnimar){
        AnimatorSet AS= new AnimatorSet();

        ObjectAnimator oAX = ObjectAnimator.ofFloat(objetoAAnimar, "ScaleX",  2.2f);
        ObjectAnimator oAY = ObjectAnimator.ofFloat(objetoAAnimar, "ScaleY",  2.2f);
        oAX.setDuration(1500);
        oAY.setDuration(1500);

        oAX.setRepeatCount(Animation.INFINITE);
        oAX.setRepeatMode(Animation.REVERSE);
        oAY.setRepeatCount(Animation.INFINITE);
        oAY.setRepeatMode(Animation.REVERSE);

        AS.play(oAX).with(oAY);
        AS.start();

    }


    /**
     * One full turn in 500 ms, then runnable; the explicit 0 start value resets any earlier
     * rotation.
     */
    void gira360(View objetoAAnimar, final Runnable runnable){
        ObjectAnimator oA = ObjectAnimator.ofFloat(objetoAAnimar, "rotation",  0f, 360f);
        oA.setDuration(500);
        oA.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                runnable.run();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        oA.start();
    }


    /**
     * oAIda swings translationX between -7 and 7 in 80 ms passes, 8 passes from 7 repeats, then
     * oAVuelta returns it to 0 so the view is not left off center.
     */
    void shake (View objetoAAnimar){
        AnimatorSet AS= new AnimatorSet();

        ObjectAnimator oAIda = ObjectAnimator.ofFloat(objetoAAnimar, "translationX",  -7f, 7f);
        ObjectAnimator oAVuelta = ObjectAnimator.ofFloat(objetoAAnimar, "translationX",  0f);
        oAIda.setDuration(80);
        oAVuelta.setDuration(80);

        oAIda.setRepeatCount(7);
        oAIda.setRepeatMode(Animation.REVERSE);
        oAIda.reverse();

        AS.play(oAIda).before(oAVuelta);
        AS.start();
    }


    /**
     * Mallet swing: 0 to 45 degrees in 500 ms, a strike to -45, a rebound to -15 and back to -45
     * at 100 ms each, then after 200 ms a 500 ms return to 0. runnable fires on impact, when oA4
     * ends at 800 ms, not at the end of the swing.
     */
    void animarGolpeDeMaza(View objetoAAnimar, final Runnable runnable){
        AnimatorSet AS= new AnimatorSet();

        ObjectAnimator oA1 = ObjectAnimator.ofFloat(objetoAAnimar, "rotation",  0f, 45f);
        ObjectAnimator oA2 = ObjectAnimator.ofFloat(objetoAAnimar, "rotation",  45f, -45f);
        ObjectAnimator oA3 = ObjectAnimator.ofFloat(objetoAAnimar, "rotation",  -45f, -15f);
        ObjectAnimator oA4 = ObjectAnimator.ofFloat(objetoAAnimar, "rotation",  -15f, -45f);
        ObjectAnimator oA5 = ObjectAnimator.ofFloat(objetoAAnimar, "rotation",  -45f, 0f);

        AS.play(oA1).before(oA2);
        AS.play(oA3).after(oA2);
        AS.play(oA4).after(oA3);
        AS.play(oA5).after(oA4);

        oA1.setDuration(500);
        oA2.setDuration(100);
        oA3.setDuration(100);
        oA4.setDuration(100);
        oA5.setStartDelay(200);
        oA5.setDuration(500);

        AS.start();

        // Added after start(), yet still in time because oA4 is fourth in the chain and only ends
        // at 800 ms.
        oA4.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                runnable.run();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }


    /**
     * Turns to rotationY 360 from its current value, 1.5 s per turn, restarting forever;
     * AccelerateInterpolator makes each turn start slow and speed up.
     */
    public void rotaInfinito(View objetoAAnimar){
        ObjectAnimator oA = ObjectAnimator.ofFloat(objetoAAnimar, "rotationY",  360f);
        oA.setDuration(1500);
        oA.setRepeatCount(Animation.INFINITE);
        oA.setInterpolator(new AccelerateInterpolator());
        oA.start();
    }

    /**
     * Slides the view's drawing by the gap between the two views' getX/getY, which are
     * parent-relative, so it lines up only when both share a parent; e.g. x=100 with destino at
     * x=300 moves 200 px right. With fillAfter false the view jumps back at the end, since a
     * TranslateAnimation never moves the real view.
     */
    public void mueveViewHastaView(View objetoAAnimar, View destino, int milisegundos){
        final TranslateAnimation animation = new TranslateAnimation(0, destino.getX()-objetoAAnimar.getX(),
                 0, destino.getY()-objetoAAnimar.getY()); // new TranslateAnimation(xFrom,xTo, yFrom,yTo)
        animation.setRepeatMode(0);
        animation.setFillAfter(false);
        animation.setDuration(milisegundos);
        objetoAAnimar.startAnimation(animation);
    }

    /**
     * Same slide, then runs runnable from onAnimationEnd.
     */
    public void mueveViewHastaView(View objetoAAnimar, View destino, int milisegundos, final Runnable runnable){
        final TranslateAnimation animation = new TranslateAnimation(0, destino.getX()-objetoAAnimar.getX(),
                0, destino.getY()-objetoAAnimar.getY()); // new TranslateAnimation(xFrom,xTo, yFrom,yTo)
        animation.setRepeatMode(0);
        animation.setFillAfter(false);
        animation.setDuration(milisegundos);

        animation.setAnimationListener(
                new Animation.AnimationListener() {
                    public void onAnimationStart(Animation a) {}
                    public void onAnimationRepeat(Animation a) {}
                    public void onAnimationEnd(Animation a) {runnable.run();}
                });
        objetoAAnimar.startAnimation(animation);
    }
}
