/*
 * Sets up an OpenGL ES 2.0 surface that draws only when asked, and drives it with a background
 * thread that requests a frame about every 16 ms. The constructor stores itself as the static
 * instance that GetInstance returns, so that instance exists only after a view has been built, and
 * then starts the pacing thread. isRun ends the loop when it is false, and isWait parks the thread
 * between frames until resumeThread notifies it.
 */
package com.GalroRen.NDKRender;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;

public class ViewGLSurface extends GLSurfaceView{
    static ViewGLSurface m_ViewGLSurface = null;
    public static GameThread mGameThread;

    public static boolean isRun;
    public static boolean isWait;

    private ViewRenderer m_GLSurfaceRenderer;

    public static ViewGLSurface GetInstance(){
        return m_ViewGLSurface;
    }

    public ViewGLSurface(Context i_Context) {
        super(i_Context);

        setEGLContextClientVersion(2);

        m_GLSurfaceRenderer = new ViewRenderer();
        // Asks for 8-bit red, green, blue and alpha, a 16-bit depth buffer and an 8-bit stencil
        // buffer, matching the RGBA_8888 surface format set next.
        setEGLConfigChooser(8, 8, 8, 8, 16, 8);

        this.getHolder().setFormat(PixelFormat.RGBA_8888);

        setRenderer(m_GLSurfaceRenderer);
        // With WHEN_DIRTY, frames are drawn only when GameThread calls requestRender.
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

        m_ViewGLSurface = this;
        mGameThread = new GameThread(i_Context);
        mGameThread.start();

        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    @Override
    public void onResume(){
        m_GLSurfaceRenderer.onResume();
    }
    @Override
    public void onPause(){
        m_GLSurfaceRenderer.onPause();
    }

    public class GameThread extends Thread{
        public GameThread(Context context){
            isRun = true;
            isWait = false;
        }
        @Override
        public void run() {
            while(isRun){
                // 약 16ms 간격으로 렌더링 요청
                try {
                    long nStartTime_ = System.currentTimeMillis();
                    ViewGLSurface.GetInstance().requestRender();

                    long nMax_ = 16;
                    // The time spent in requestRender is taken out of a 16 ms budget; for example,
                    // 3 ms spent gives a 13 ms sleep, and 16 ms or more gives no sleep.
                    long nDelay_ = nMax_ - (System.currentTimeMillis() - nStartTime_);

                    if(nDelay_ > 0)
                        sleep(nDelay_);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }

                // wait and notify need this thread object's monitor. pauseThread sets isWait
                // before notifying, so the loop parks after its next frame until resumeThread
                // clears the flag and notifies.
                synchronized( this ) {
                    if (isWait){
                        try {
                            wait();
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        public void pauseThread(){
            isWait = true;
            synchronized(this){
                this.notify();
            }
        }

        public void resumeThread(){
            isWait = false;
            synchronized(this){
                this.notify();
            }
        }
    }
}
