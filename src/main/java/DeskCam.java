/*
 * Shows an image file from the code base and reloads it on a fixed period. start launches a thread
 * whose loop calls reloadpic and then requests a repaint. reloadpic reads the whole file into
 * bytes, builds an Image from them and stores it in img, and paint draws whatever img holds at
 * that moment. init must run before start so that the INTERVALL and FILENAME parameters take
 * effect.
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class DeskCam extends Applet implements Runnable {
	Image img;
	MediaTracker tracker = new MediaTracker(this);
	Thread t;
	/**
	 * If INTERVALL does not parse as an integer, the exception is ignored and this stays at 1000.
	 */
	int intervall=1000; // 1000ms
	String filename = "desktop.jpg";
 
	public void init() {
		String i=getParameter("INTERVALL");
		if(i!=null) {
			try {
				intervall=Integer.parseInt(i);
			} catch(Exception e) {
				// ignore
			}
		}
		String s=getParameter("FILENAME");
		if(s!=null) {
			filename=s;
		}
	}
		
	public void start() {
		t=new Thread(this);
		t.start();
	}
	
	public void stop() {
		if(t!=null) {
			t.stop();
			t=null;
		}
	}
		
	public void paint(Graphics g) { 
		try {
			g.drawImage(img,0,0,this);
		} catch(Exception e) {
			System.err.println("DeskCam: Paint: Error: "+e);
		}
	}

	/**
	 * Calling paint directly skips the default background clear, so each frame is drawn over the
	 * previous one.
	 */
	public void update(Graphics g) {
		paint(g);
	}
	
	public void reloadpic() {
		try {
			URL url=new URL(getCodeBase(),filename);
			InputStream is=url.openStream();
			if(is==null) {
				return;
			}
			ByteArrayOutputStream bos=new ByteArrayOutputStream(1024);
			byte[] tmp=new byte[512];
			byte[] imgbytes=null;
			boolean eof=false;
			boolean bSuccess=true;
			try {
				// Reads 512-byte chunks until read returns -1, collecting them in bos.
				while(eof==false) {
					int nread=is.read(tmp,0,tmp.length);
					if(nread!=-1) {
						bos.write(tmp,0,nread);
						bos.flush();
					} else {
						eof=true;
					}
				}
				imgbytes=bos.toByteArray();
				bos.close();
				is.close();
			} catch(IOException ioe) {
				// On a read error the partial bytes are dropped, and img keeps the previous image.
				bSuccess=false;
				is.close();
			} 
			System.gc();
			if(bSuccess==false || imgbytes==null) {
				return;
			}
			Image tmpimg=this.getToolkit().createImage(imgbytes);
			// Notify when finished
			prepareImage(tmpimg,this);
			// img is replaced before decoding ends, so paint may briefly draw a partly loaded
			// image.
			img=tmpimg;
		} catch(Exception e) {
			System.err.println("DeskCam: Reload: Error: "+e);
			return;
		}
	}
	
	public void run() {
		while(true) {
			reloadpic();
			repaint();
			try {
				// A negative interval makes sleep throw, which ends the loop after the first load.
				Thread.sleep(intervall);
			} catch(Exception e) {
				return;
			}
		}
	}
	
	public static void main(String[] args) {
		Frame f = new Frame("DeskCam");
		DeskCam deskcam = new DeskCam();
		f.setSize(285,242);
		f.add(deskcam);
		f.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				// Stops the reload thread before the frame is disposed.
				deskcam.stop();
				f.dispose();
			}
		});
		// The host's stub: parameters are system properties, the code base is the start folder.
		deskcam.setStub(new AppletStub() {
			public boolean isActive() {
				return true;
			}
			public URL getDocumentBase() {
				return null;
			}
			public URL getCodeBase() {
				try {
					// For an existing directory, toURI ends the URL with a slash, so filename
					// resolves inside the working directory.
					return new File(System.getProperty("user.dir")).toURI().toURL();
				} catch(Exception e) {
					return null;
				}
			}
			public String getParameter(String name) {
				return System.getProperty(name);
			}
			public AppletContext getAppletContext() {
				return null;
			}
			public void appletResize(int width,int height) {
			}
		});
		deskcam.init();
		f.setVisible(true);
		deskcam.start();
	}
	
	public Dimension getPreferredSize() {
		return new Dimension(265,192);
	}
	
	public Dimension getMinimumSize() {
		return new Dimension(265,192);
	}
	
	/**
	 * Reports a fixed 265 by 192 whatever size the layout assigns.
	 */
	public Dimension getSize() {
		return new Dimension(265,192);
	}
	
	public String getAppletInfo() {
		return "DeskCam 1.0b Copyright 2002 Alex Sample aka sam - www.sample-site.example";
	}
	
	public String[][] getParameterInfo() {
		String[][] info = {
			{"INTERVALL","Integer","Time to wait before refresh (in milliseconds)"},
			{"FILENAME","String","Path to JPG-File (default: desktop.jpg)"}
		};
		return info;
	}
}
