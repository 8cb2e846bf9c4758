/*
 * Simulates a potentiometer (voltage divider) feeding a resistive load and plots the output
 * voltage u against the cursor fraction x. Mouse handlers and checkboxes change shared fields (xR,
 * R, Rc, K, choix) and then call repaint. update redraws everything into an offscreen image
 * through fond, courbes, then courbes0 or courbes1 depending on K, then courbes2, and copies that
 * image to the screen. The loaded voltage comes from calcule, which applies u = E.x/(1 +
 * x(1-x)R/Rc) with x scaled to 200 pixels. Every drawing method uses the offscreen Graphics h and
 * the fonts created in init.
 */
import java.applet.Applet;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Label;
import java.awt.Rectangle;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseMotionListener;

//		*****     POTENTIOMETRE (R, Rc)     ***** //

public class potentiom extends Applet implements Runnable {
	
	/**
	 * Xo,Yo is the plot origin, with 200 px for x = 1 and for 10 V. i is a field-level loop
	 * counter shared by the drawing methods and both mouse handlers. sX,sY hold the last pressed
	 * or dragged point, which select_X tests.
	 */
	int width=600,height=300,Xo=30,Yo=260,i,sX,sY;
	/**
	 * X[0] and X[1] are the left x and base y of the potentiometer bar; X[2] is the cursor height,
	 * 0..100, copied into xR.
	 */
	int[] X={423,172,60},Y={290,255,60},Z={440,255,60};
	/**
	 * Rows 1 and 2 hold the x, the y and the thumb offset of the R and Rc sliders; the offset
	 * stays within 10..110.
	 */
	int[][] Xcur={{423,172,60},{290,255,60},{440,255,60}};
	/**
	 * choix 10 means nothing is grabbed; 0 is the potentiometer cursor, 1 the R slider, 2 the Rc
	 * slider and 3 the help icon. Ri and Rci start at 2, which matches 1000 Ω and the offset 60 =
	 * 10+25*2.
	 */
	int choix=10,R=1000,Rc=1000,Ri=2,Rci=2;
	double RRc;
	int Uc;
	double Uo,U;
	boolean select=false,K=false;
	/**
	 * Cursor position in pixels, so x = xR/100 and E.x = xR/10 V; it is doubled to reach the
	 * 0..200 plot scale.
	 */
	int xR=60;
	Color bleu=new Color(10,73,136),noir=new Color(39,39,39),rouge=new Color(204,0,0)
		,rouge2=new Color(255,140,140),vert=new Color(0,150,68),vert2=new Color(127,240,127)
		,BG=new Color(241,237,230);
	/**
	 * Indexed by slider row: 1 is R, 2 is Rc.
	 */
	Color Xcr[]={vert,rouge,vert},Xcr2[]={rouge2,rouge2,vert2};
	Image ima,schema,curseur,curs_R,aide;
	Font fSS0,fSS1;
	Graphics g,h;
	Label val_RRc,val_Uo,val_U,val_x;
	CheckboxGroup choixK;
	Checkbox choixK0,choixK1;
	FontMetrics fm;

	public void init() {
		width=getSize().width; height=getSize().height;
		schema=getImage(getCodeBase(),"schema.gif");
		curseur=getImage(getCodeBase(),"curs14.gif");
        curs_R=getImage(getCodeBase(),"curs_R.gif");  
        aide=getImage(getCodeBase(),"aide.gif");
		fSS0=new Font("Helvetica",Font.PLAIN,12);
		fSS1=new Font("Helvetica",Font.BOLD,13);
		g=getGraphics();
		// The buffer size is fixed from the applet size read just above.
		ima=createImage(width,height);
		h=ima.getGraphics();
		// With no layout manager, the setBounds calls in add_comp place each component.
		setLayout(null);
	}

	public void start() {
		choixK=new CheckboxGroup();
		choixK0=new Checkbox("K ouvert",!K,choixK);
		choixK0.addItemListener(new BoxListener());
		add_comp(choixK0,fSS0,BG,255,160,65,15);
		choixK1=new Checkbox("K fermé",K,choixK);
		choixK1.addItemListener(new BoxListener());
		add_comp(choixK1,fSS0,BG,255,180,65,15);
		val_RRc=new Label("",Label.CENTER); val_RRc.setForeground(Color.black);
		add_comp(val_RRc,fSS1,Color.orange,255,210,80,20);
		val_x=new Label("",Label.CENTER); val_x.setForeground(bleu);
		add_comp(val_x,fSS1,Color.orange,340,210,80,20);
		val_Uo=new Label("",Label.CENTER); val_Uo.setForeground(rouge);
		add_comp(val_Uo,fSS1,Color.orange,425,210,80,20);
		val_U=new Label("",Label.CENTER); val_U.setForeground(vert);
		add_comp(val_U,fSS1,Color.orange,510,210,80,20);
        addMouseListener(new MHandler(this));
        addMouseMotionListener(new MMHandler(this));		
	}

	/**
	 * Radio buttons set K here; a click on the drawn switch in MHandler does the same in the other
	 * direction.
	 */
	class BoxListener implements ItemListener {
		public void itemStateChanged(ItemEvent e) {
			if (e.getItemSelectable()==choixK0) {K=false;
			}
			if (e.getItemSelectable()==choixK1) {K=true;
			}
			repaint();
		}
	}
	
    /**
     * Components and mouse handlers are added in start and removed here, so each restart rebuilds them.
     */
    public void stop() {
		removeAll();
		for (MouseListener l : getMouseListeners()) removeMouseListener(l);
		for (MouseMotionListener l : getMouseMotionListeners()) removeMouseMotionListener(l);
    }	

	public void run() {
	}
	
	/**
	 * Refills the whole buffer, so nothing drawn by a previous update remains.
	 */
	void fond() {
		h.setColor(bleu); h.fillRect(0,0,width,height); h.setColor(BG); h.fillRect(2,2,width-4,height-4);
        h.draw3DRect(10,10,width-20,height-20,false);
		h.setColor(bleu); 
		// Axes. The dotted grid marks every 100 px, which is 0.5 on x and 5 V on u.
		vecteur(h,Xo,Yo,Xo+230,Yo,true); vecteur(h,Xo,Yo,Xo,50,true);
		pointill(Xo,Yo-100,Xo+200,Yo-100,5,noir); pointill(Xo,Yo-200,Xo+200,Yo-200,5,noir);
		for (i=1;i<=2;i++) pointill(Xo+100*i,Yo,Xo+100*i,Yo-200,5,noir);
		h.setFont(fSS0);
        h.setColor(bleu); h.drawString("u",16,50); h.drawString("(V)",36,50);
		h.drawString("x",Xo+220,Yo+15); 
		h.drawString("1",Xo+197,Yo+15); h.drawString("0,5",Xo+92,Yo+15); h.drawString("0",Xo,Yo+15);
		h.drawString("10",Xo-20,Yo-195); h.drawString("5",Xo-15,Yo-95);
		h.drawImage(aide,width-25,12,this);
	}
	
	void courbes() {
        h.setColor(bleu);
		h.drawLine(463,54,463,X[1]-xR); h.drawString("R.(1-x)",X[0]+4,X[1]+5-50-xR/2);
		h.drawLine(X[0]-15,X[1]-xR,463,X[1]-xR);
		// The red lower part, of height xR, stands for R.x; the orange upper part is the remaining
		// 100-xR.
		h.setColor(rouge); h.fillRect(X[0]-15,X[1]-xR,15,xR+1); 
		h.drawString("R.x",X[0]+4,X[1]+5-xR/2);
		// The switch blade moves 4 px between closed and open; the green load is filled only when
		// K is closed.
		if (K) h.fillRect(531,76,3,21); else h.fillRect(535,76,3,21);
		h.setColor(Color.orange);   h.fillRect(X[0]-15,X[1]-100,15,100-xR);
		h.setColor(vert);         if (K) h.fillRect(522,118,15,53);
		
		h.setColor(bleu);
		h.drawImage(schema,315,50,this);
		h.drawImage(curs_R,X[0],X[1]-xR-5,this);
		h.setColor(bleu);
		// Ticks sit 25 px apart at offsets 10..110, which are the snap positions used in
		// mouseReleased.
		for (i=0;i<=4;i++) h.drawLine(Xcur[1][0]+10+25*i,Xcur[1][1]+7,Xcur[1][0]+10+25*i,Xcur[1][1]+11);
		for (i=0;i<=4;i++) h.drawLine(Xcur[2][0]+10+25*i,Xcur[2][1]+7,Xcur[2][0]+10+25*i,Xcur[2][1]+11);
        h.drawString("R (k\u03A9)",Xcur[1][0]+42,Yo-14); h.drawString("Rc (k\u03A9)",Xcur[2][0]+39,Yo-14);			 
		h.drawString("0,1",Xcur[1][0]+2,Yo+18); h.drawString("0,5",Xcur[1][0]+27,Yo+18);
		h.drawString("1",Xcur[1][0]+57,Yo+18); h.drawString("5",Xcur[1][0]+82,Yo+18);
		h.drawString("10",Xcur[1][0]+104,Yo+18);
		h.drawString("0,1",Xcur[2][0]+2,Yo+18); h.drawString("0,5",Xcur[2][0]+27,Yo+18);
		h.drawString("1",Xcur[2][0]+57,Yo+18); h.drawString("5",Xcur[2][0]+82,Yo+18);
		h.drawString("10",Xcur[2][0]+104,Yo+18);
		for (i=1;i<=2;i++) {
			Color cl=Xcr[i],cl2=Xcr2[i];
			curseur1(h,Xcur[i][0],Xcur[i][1],120,5,Xcur[i][2],cl,cl2,0);
		}   

		String texte="Potentiomètre alimentant une charge résistive";
		// The help text shows only while choix is 3, that is, from a press on the help icon until
		// release.
		if (choix==3) {h.setColor(rouge); texte="Pour faire varier x : déplacer le curseur du potentiomètre avec la souris";}
		else h.setColor(bleu);
        h.fillRect(30,10,width-60,22);
        h.setFont(fSS1); fm=getFontMetrics(fSS1); h.setColor(Color.white);
        int xloc=(width-60-fm.stringWidth(texte))/2;
     	h.drawString(texte,30+xloc,25);
     	h.setFont(fSS0); h.setColor(rouge); 
	    vecteur(h, 85,155,125,155,false);
	    h.drawString("K ouvert",65,148);  	   
	}
	
	void courbes0() {
		int xR2=2*xR;
		RRc=0; 	
		// With RRc = 0, calcule returns a unchanged, so the cross lies on the unloaded diagonal.
		h.setColor(rouge); croix(h,Xo+xR2,Yo-calcule(xR2,RRc),6);
		traitEpais(h,Xo,Yo,Xo+200,Yo-200);		
	}
	
	void courbes1() {
		int rs;
		// Stored in the field because courbes2 reads it after this method.
		RRc=(double)R/(double)Rc;
        int xR2=2*xR;	
		rs=calcule(xR2,RRc);
		h.setColor(bleu); croix(h,Xo+xR2,Yo-calcule(xR2,0),6);
        // The drop in pixels, where 20 px is 1 V. With xR=50 and R=Rc, rs=80, so diff=20 and no
        // arrows are drawn, since more than 20 is needed.
        int diff=xR2-rs;
        h.setColor(rouge);
        if (diff>20) {
		 vecteur(h,Xo+10+2*xR,Yo-rs,Xo+10+2*xR,Yo-2*xR,false); 
		 vecteur(h,Xo+10+2*xR,Yo-2*xR,Xo+10+2*xR,Yo-rs,false);
		 h.setColor(rouge);
		 h.drawString("\u0394 u",Xo+20+2*xR,Yo-rs-diff/2+5);}
		h.setColor(vert);
		int cx=0; 
		// The loaded curve is drawn as 199 thick one-pixel chords.
		for (i=0; i<199; i++) {
		   traitEpais(h,Xo+i+1,Yo-calcule(i+1,RRc),Xo+i,Yo-calcule(i,RRc));} 
		h.setColor(rouge); h.drawLine(Xo,Yo,Xo+200,Yo-200);
		croix(h,Xo+xR2,Yo-calcule(xR2,RRc),6);
		int vx=0; 
		// vx is the first abscissa where the curve rises above 80 px (4 V) and positions the
		// label; it stays 0 if the curve never does.
		for (i=1; i<200; i++) {
			cx=calcule(i,RRc);
			if (cx>80) {vx=i; break;}
		}
        h.setFont(fSS0);
        h.setColor(vert);
		vecteur(h,Xo+vx+50,Yo-80,Xo+vx+10,Yo-80,false);
		h.drawString("K fermé",Xo+vx+30,Yo-65);
	}
	
	void courbes2() {
		// The source is 10 V. For example, xR=37 gives Uo=3.7.
		Uo=xR/10.; if (!K) U=Uo;
		// Dividing by 20 turns pixels into volts. Because calcule truncates, U moves in 0.05 V
		// steps; with xR=50 and R=Rc, 80/20 gives 4.0.
		if (K) U=calcule(2*xR,RRc)/20.;
		val_Uo.setText("E.x = "+Uo+" V"); val_U.setText("u = "+U+" V");
		val_x.setText("x = "+(arrondi(Uo/10.,2)));
		if (!K) {val_RRc.setText("");}
		else {
			// Every ratio of 1 or more between two table values is a whole number, such as
			// 5000/1000=5, so the int cast drops nothing. A ratio below 1 shows two decimals, so
			// 100/500 gives "R / Rc = 0,20".
			double rrc=(double)R/(double)Rc; if (rrc>=1.) val_RRc.setText("R / Rc = "+(int)rrc);
			else val_RRc.setText("R / Rc = "+(arrondi(rrc,2)));
		}	
	}
	
	/**
	 * Returns a unchanged when b is 0 or a is 0 or 200, and truncates to int. For example, a=100
	 * and b=1 give 100/1.25 = 80.
	 */
	int calcule(double a, double b) {
		// a = 200.x (pixels), b = R/Rc : u = E.x / (1 + x.(1-x).R/Rc), en pixels
		int res=(int)(a/(1.+a*(200.-a)*b/40000.));
		return res;
	}
	
	/**
	 * lx and ly are the track size and curs is the thumb offset from xx. rempl 0 colours the
	 * filled line from the track start; any other value colours it from the middle.
	 */
	public void curseur1(Graphics h,int xx, int yy, int lx, int ly, int curs, Color col, Color col2,int rempl) {
		h.setColor(Color.lightGray);
		traitEpais(h,xx+2,yy+2,xx+lx,yy+2);
		h.setColor(col2);
		h.fillRect(xx+2,yy,curs,ly);
 	   	h.setColor(col);
 		if (rempl==0) traitEpais(h,xx+2,yy+4,xx+curs,yy+4);
 		else traitEpais(h,xx+lx/2,yy+4,xx+curs,yy+4);
		h.setColor(Color.darkGray);
        h.drawRoundRect(xx,yy,lx,ly,2,2);
		h.setColor(Color.gray);  // curseur
        int lc=10,hc0=8,hc=11,dc=lc/2,dhc=3;
        int curX[]=new int[5];
        int curY[]=new int[5];
		// A downward-pointing pentagon: two top corners, two side corners at depth hc0, and the
		// tip at hc under xx+curs.
		curX[0]=(xx+curs)-dc; curX[1]=(xx+curs)+dc;
		curX[2]=(xx+curs)+dc; curX[3]=(xx+curs)   ; curX[4]=(xx+curs)-dc;
		curY[0]=(yy)-dhc    ; curY[1]=(yy)-dhc    ;
		curY[2]=(yy)-dhc+hc0; curY[3]=(yy)-dhc+hc ; curY[4]=(yy)-dhc+hc0;
        h.setColor(Color.gray); 
        h.drawLine(xx,yy+ly+2,xx,yy+ly+6); h.drawLine(xx+lx/2,yy+ly+2,xx+lx/2,yy+ly+6);
        h.drawLine(xx+lx,yy+ly+2,xx+lx,yy+ly+6);
		h.fillPolygon(curX,curY,5);
	    h.setColor(Color.darkGray);
	    h.drawPolygon(curX,curY,5);
	    h.drawImage(curseur,xx+curs-7,yy-4,this);
	}
	
	void croix(Graphics h,int xc, int yc, int d) {
		traitEpais(h,xc,yc-d,xc,yc+d); traitEpais(h,xc-d,yc,xc+d,yc);
	}
	
	/**
	 * Tests the point stored by the last mouse press or drag, not a parameter.
	 */
	public boolean select_X(int xx,int yy,int lx,int ly) {
        Rectangle rR = new Rectangle(xx,yy,lx,ly);
        return rR.contains(sX,sY);}
	
	void add_comp(Component component,Font ff,Color color,int xx,int yy,int lx,int ly) {
		component.setBounds(xx,yy,lx,ly);
		component.setFont(ff); component.setBackground(color);
		add(component);
	}
	
	/**
	 * Always draws on the field h. The line is cut into n = length/dp pieces and every other one
	 * is drawn, so 200 px at dp 5 gives 40 pieces and 20 dashes.
	 */
	void pointill(int xi,int yi,int xf,int yf,int dp,Color col) {
		double dx=xf-xi,dy=yf-yi, k=Math.sqrt(dx*dx+dy*dy);
		int n=(int)(k/dp);
		h.setColor(col);
		for (int i=0;i<n;i+=2)
			h.drawLine((int)(xi+i*dx/n),(int)(yi+i*dy/n),(int)(xi+(i+1)*dx/n),(int)(yi+(i+1)*dy/n));
	}
	
	/**
	 * Formats d with p decimals and a comma separator by working on the rounded integer's digits,
	 * so 0.25 with p=2 gives 25, then "0,25".
	 */
	String arrondi(double d, int p) {
		int d01=Math.abs((int)Math.round(d*Math.pow(10,p))); 
		String s1=d01+"",s=s1,s2;
		int d1=s1.length();
		// Pads with leading zeros for values below 1, so 5 becomes "05" and gives "0,05".
		while (d1<p) {s1="0"+s1; d1=s1.length();}
		s=s1.substring(0,(d1-p)); if (d1-p==0) s="0";
		s2=s1.substring(d1-p,d1);
        if (d>=0) s=s+","+s2; if (d<0) s="-"+s+","+s2;
        return(s);
	}
	
	/**
	 * Thickens a line by drawing a copy one pixel across its main direction: below for mostly
	 * horizontal lines, to the right otherwise.
	 */
	public void traitEpais(Graphics h,int xi,int yi,int xf, int yf) {   
	     h.drawLine(xi,yi,xf,yf);
	     if (Math.abs(xf-xi)>Math.abs(yf-yi)) {
	          h.drawLine(xi,yi+1,xf,yf+1);}
	     else {
	          h.drawLine(xi+1,yi,xf+1,yf);}
	}
		
	public void vecteur(Graphics h,int xi,int yi,int xf, int yf, boolean Epais){
	   // Nothing is drawn when either end coordinate is 0.
	   if (xf==0 || yf==0) return;
	   double angle=0.3,longueur=10;
	   double dx=xf-xi; double dy=yi-yf;
	   if (Epais) traitEpais(h,xi,yi,xf,yf); else h.drawLine(xi,yi,xf,yf);
       double direction=Math.atan2(dy,dx);
		// The head is two 10 px strokes at ±0.3 rad from the reversed direction, added only when
		// the shaft spans at least 8 px on one axis.
		if (Math.abs(xf-xi)>=8 || Math.abs(yf-yi)>=8) {
       	xi=(int)(xf-longueur*Math.cos(direction+angle)+0.5); 
   		yi=(int)(yf+longueur*Math.sin(direction+angle)+0.5);
   		if (Epais) traitEpais(h,xi,yi,xf,yf); else h.drawLine(xi,yi,xf,yf);
   		xi=(int)(xf-longueur*Math.cos(direction-angle)+0.5); 
   		yi=(int)(yf+longueur*Math.sin(direction-angle)+0.5);
	   	if (Epais) traitEpais(h,xi,yi,xf,yf); else h.drawLine(xi,yi,xf,yf);
		}
	}
	
	public void paint(Graphics g) {update(g);}

	/**
	 * courbes2 must follow courbes1 because it reads the RRc that courbes1 sets.
	 */
	public void update(Graphics g) {
		fond(); courbes();
		if (!K) courbes0();
		if (K) courbes1();
		courbes2();
		g.drawImage(ima,0,0,this);
	}

    /**
     * Picks the grabbed control on press and toggles the switch. On release it snaps sliders to
     * their ticks and clears choix.
     */
    static class MHandler extends MouseAdapter {
    	private final potentiom owner;
    	
		@Override
		public void mousePressed(MouseEvent e) {
            owner.sX=e.getX(); owner.sY=e.getY();
            // The hit boxes are tested in turn, and a later match overwrites choix. The cursor box
            // sits at the top of the red bar, at X[1]-X[2].
            if (owner.select_X(owner.X[0],owner.X[1]-owner.X[2]-4,12,10)) {owner.choix=0; }
            if (owner.select_X(owner.Xcur[1][0]+owner.Xcur[1][2]-6,owner.Xcur[1][1]-3,12,14))
            	owner.choix=1;
            if (owner.select_X(owner.Xcur[2][0]+owner.Xcur[2][2]-6,owner.Xcur[2][1]-3,12,14))
            	owner.choix=2;
            if (owner.select_X(owner.width-27,10,16,20))
            	owner.choix=3;
            // Toggles K and moves the radio selection to match, without changing choix.
            if (owner.select_X(518,72,25,25)) {
            	if (owner.K) {owner.K=false; owner.choixK.setSelectedCheckbox(owner.choixK0); }
            	else {owner.K=true; owner.choixK.setSelectedCheckbox(owner.choixK1); }
            } 
            owner.repaint();
		}
		
		@Override
		public void mouseReleased(MouseEvent e) {	
            // Snaps the thumb to the tick of the index chosen during the drag; for example, Ri=3
            // gives offset 85.
            if (owner.choix==1) owner.Xcur[1][2] = 10+25*owner.Ri;
            if (owner.choix==2) owner.Xcur[2][2] = 10+25*owner.Rci;
            owner.choix=10;
            owner.repaint();
		}

		MHandler(potentiom owner) {
			this.owner=owner;
		}
    }

	/**
	 * On each drag, moves the grabbed slider or cursor, then maps both slider offsets to table
	 * values.
	 */
	static class MMHandler extends MouseMotionAdapter {
		private final potentiom owner;
		
		@Override
		public void mouseDragged(MouseEvent e) {
			owner.sX=e.getX(); owner.sY=e.getY();
			// The five selectable resistances in ohms, indexed by Ri and Rci.
			int[] RR={100,500,1000,5000,10000};
			for (owner.i=1;owner.i<3;owner.i++) {
				if (owner.choix==owner.i){
					owner.Xcur[owner.i][2]=owner.sX-owner.Xcur[owner.i][0];
					if (owner.Xcur[owner.i][2]<10) owner.Xcur[owner.i][2]=10;
					if (owner.Xcur[owner.i][2]>110) owner.Xcur[owner.i][2]=110;
				}
			}
            for (owner.i=0;owner.i<=4;owner.i++){
            	// Each index covers (25i-2, 25i+23], which holds its tick at 10+25i, so offset 60
            	// gives index 2 and 1000 Ω. Because offsets stay within 10..110, one of the five
            	// intervals always matches.
            	if (owner.Xcur[1][2]>-2+25*owner.i && owner.Xcur[1][2]<=23+25*owner.i){
            		owner.Ri=owner.i; break;
            	}
            }
            owner.R=RR[owner.Ri];
            for (owner.i=0;owner.i<=4;owner.i++) {
            	if (owner.Xcur[2][2]>10+25*owner.i-12 && owner.Xcur[2][2]<=25*owner.i+13+10) { 
            		owner.Rci=owner.i; break;
            	}
            }
            owner.Rc=RR[owner.Rci];
            // The cursor height is how far the pointer is above the bar base, clamped to 0..100.
            if (owner.choix==0) {
                owner.X[2]=owner.X[1]-owner.sY;
                if (owner.X[2]<0) owner.X[2]=0;
                if (owner.X[2]>100) owner.X[2]=100;
                owner.xR=owner.X[2];
            }
            owner.repaint();
		}

		MMHandler(potentiom owner) {
			this.owner=owner;
		}
    }
 
}
