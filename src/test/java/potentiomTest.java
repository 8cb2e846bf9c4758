/*
 * JUnit tests that host the potentiom applet in a 600x300 Frame, with the test class acting as its
 * AppletStub and AppletContext, and drive it with synthetic mouse and item events. Each test gets
 * a fresh applet from ouvre, and ferme disposes the window afterwards. Each helper dispatches on
 * the event thread with invokeAndWait and then waits for the queue to drain with
 * Robot.waitForIdle, so the assertions that follow see settled labels and fields.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Checkbox;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

// Joue le rôle de l'hôte : code base = dossier des GIF, fenêtre 600x300 montrée avant init(), puis start().
public class potentiomTest implements AppletStub, AppletContext {

	Frame frame;
	potentiom p;
	/**
	 * Used only for waitForIdle; no real input is generated.
	 */
	Robot robot;

	@Before
	public void ouvre() throws Exception {
		robot=new Robot();
		p=new potentiom();
		p.setStub(this);
		frame=new Frame();
		// The null layout keeps the applet at 0,0, so the event coordinates in the tests are also
		// applet coordinates.
		frame.setLayout(null);
		p.setBounds(0,0,600,300);
		frame.add(p);
		frame.setSize(600,300);
		EventQueue.invokeAndWait(() -> {frame.setVisible(true); p.init(); p.start();});
		robot.waitForIdle();
	}

	@After
	public void ferme() {
		// Disposing the frame frees the native window, so the next test's fresh frame starts
		// alone.
		frame.dispose();
	}

	void souris(int id,int x,int y) throws Exception {
		// Every event, releases included, carries BUTTON1_DOWN_MASK and a click count of 1, and
		// goes straight to the applet without a native peer.
		EventQueue.invokeAndWait(() -> p.dispatchEvent(new MouseEvent(p,id,0,MouseEvent.BUTTON1_DOWN_MASK,x,y,1,false,MouseEvent.BUTTON1)));
		robot.waitForIdle();
	}

	void glisse(int x0,int y0,int x,int y) throws Exception {
		// The button is left pressed, so callers can keep dragging before they release.
		souris(MouseEvent.MOUSE_PRESSED,x0,y0);
		souris(MouseEvent.MOUSE_DRAGGED,x,y);
	}

	void clic(int x,int y) throws Exception {
		souris(MouseEvent.MOUSE_PRESSED,x,y);
		souris(MouseEvent.MOUSE_RELEASED,x,y);
	}

	// Comme le ferait le pair de la case : elle est cochée, puis son événement est délivré.
	void coche(Checkbox c) throws Exception {
		// setState alone fires no ItemEvent, so the event is dispatched explicitly to reach the
		// applet's listeners.
		EventQueue.invokeAndWait(() -> {c.setState(true);
			c.dispatchEvent(new ItemEvent(c,ItemEvent.ITEM_STATE_CHANGED,c,ItemEvent.SELECTED));});
		robot.waitForIdle();
	}

	@Test
	public void ouvertureEtFermeture() throws Exception {
		assertEquals("x = 0,60",p.val_x.getText());
		assertEquals("E.x = 6.0 V",p.val_Uo.getText());
		assertEquals("u = 6.0 V",p.val_U.getText());
		assertEquals("",p.val_RRc.getText());
		assertSame(p.choixK0,p.choixK.getSelectedCheckbox());
		// stop() is expected to remove all six components, and start() to rebuild them.
		assertEquals(6,p.getComponentCount());
		coche(p.choixK1);
		p.stop();
		assertEquals(0,p.getComponentCount());
		// Page quittée puis revisitée : l'hôte rappelle start(), K reste fermé et un clic ne le bascule qu'une fois.
		EventQueue.invokeAndWait(() -> p.start());
		robot.waitForIdle();
		assertSame(p.choixK1,p.choixK.getSelectedCheckbox());
		clic(530,85);
		assertSame(p.choixK0,p.choixK.getSelectedCheckbox());
		assertEquals("u = 6.0 V",p.val_U.getText());
	}

	@Test
	public void curseurDuPotentiometre() throws Exception {
		// A 20-pixel drag upward is expected to raise x from 0,60 to 0,80, and drags far past
		// either end to clamp x at 1,00 and 0,00.
		glisse(428,112,428,92);
		assertEquals("x = 0,80",p.val_x.getText());
		assertEquals("E.x = 8.0 V",p.val_Uo.getText());
		assertEquals("u = 8.0 V",p.val_U.getText());
		souris(MouseEvent.MOUSE_DRAGGED,428,10);
		assertEquals("x = 1,00",p.val_x.getText());
		souris(MouseEvent.MOUSE_DRAGGED,428,250);
		assertEquals("x = 0,00",p.val_x.getText());
	}

	@Test
	public void interrupteurK() throws Exception {
		// Ten pixels down gives x = 0,50, so u = 5.0 V with K open, where u equals E.x as in the
		// default state. The closed-K checks expect 4.0 V at R/Rc = 1.
		glisse(428,112,428,122);
		souris(MouseEvent.MOUSE_RELEASED,428,122);
		coche(p.choixK1);
		assertEquals("u = 4.0 V",p.val_U.getText());
		assertEquals("R / Rc = 1",p.val_RRc.getText());
		clic(530,85);
		assertEquals("u = 5.0 V",p.val_U.getText());
		assertSame(p.choixK0,p.choixK.getSelectedCheckbox());
		clic(530,85);
		assertEquals("u = 4.0 V",p.val_U.getText());
		assertSame(p.choixK1,p.choixK.getSelectedCheckbox());
	}

	@Test
	public void curseursRetRc() throws Exception {
		coche(p.choixK1);
		// Dragging along y = 258 from 350 to 500 sets R to 10000, and going back to 354 sets it to
		// 1000. The release is expected to snap the cursor to 60.
		glisse(350,258,500,258);
		assertEquals(10000,p.R);
		souris(MouseEvent.MOUSE_DRAGGED,354,258);
		assertEquals(1000,p.R);
		souris(MouseEvent.MOUSE_RELEASED,354,258);
		assertEquals(60,p.Xcur[1][2]);
		// Ending the drag outside the applet, at x = 700, still sets Rc to 10000, which gives 1000
		// / 10000 = 0,10.
		glisse(500,258,700,258);
		souris(MouseEvent.MOUSE_RELEASED,700,258);
		assertEquals(10000,p.Rc);
		assertEquals(110,p.Xcur[2][2]);
		assertEquals("R / Rc = 0,10",p.val_RRc.getText());
	}

	@Test
	public void aide() throws Exception {
		// The help spot sets choix to 3 while pressed and to 10 after release.
		souris(MouseEvent.MOUSE_PRESSED,580,20);
		assertEquals(3,p.choix);
		souris(MouseEvent.MOUSE_RELEASED,580,20);
		assertEquals(10,p.choix);
	}

	@Test
	public void calculeEtArrondi() {
		assertEquals(50,p.calcule(50,0));
		assertEquals(80,p.calcule(100,1));
		// arrondi is expected to use a comma, round 0.456 up to 0,46 and keep the sign.
		assertEquals("0,05",p.arrondi(0.05,2));
		assertEquals("0,46",p.arrondi(0.456,2));
		assertEquals("-1,50",p.arrondi(-1.5,2));
	}

	// AppletStub
	public boolean isActive() {return true;}
	public URL getDocumentBase() {return getCodeBase();}
	public URL getCodeBase() {
		// The relative path resolves against the working directory, so the GIFs are found only
		// when the tests run from the project root.
		try {return new File("src/main/applet/").toURI().toURL();}
		catch (Exception e) {throw new RuntimeException(e);}
	}
	/**
	 * Every parameter lookup returns null.
	 */
	public String getParameter(String name) {return null;}
	public AppletContext getAppletContext() {return this;}
	public void appletResize(int width,int height) {}

	// AppletContext
	public Image getImage(URL url) {return Toolkit.getDefaultToolkit().getImage(url);}
	/**
	 * The remaining context members do nothing or return null or empty results.
	 */
	public AudioClip getAudioClip(URL url) {return null;}
	public Applet getApplet(String name) {return null;}
	public Enumeration<Applet> getApplets() {return Collections.emptyEnumeration();}
	public void showDocument(URL url) {}
	public void showDocument(URL url,String target) {}
	public void showStatus(String status) {}
	public void setStream(String key,InputStream stream) {}
	public InputStream getStream(String key) {return null;}
	public Iterator<String> getStreamKeys() {return Collections.emptyIterator();}
}
