/*
 * An iterated-function-system element keeps 100 map vectors, a 100-color palette, and ten
 * branches, each with a flag, a label, a slider and a toggle. save turns the algorithm's samples
 * into relative weights and registers controls for visibility, two colors and each weight. Moving
 * a weight slider runs syncWeights, which hands the weights to the IFS algorithm. A color change
 * rebuilds the palette. setApp must run before save and updatePalette, because both use the view's
 * color table.
 */
package de.telnetec.geometry;

import de.telnetec.algorithms.IFS;
import de.telnetec.math.Complex;
import de.telnetec.ports.Appearance;

import java.awt.Color;
import java.util.Vector;

import unnamed.UpdateCallback;
import unnamed.BehaviorRegistry;
import unnamed.PropertyKey;
import unnamed.ColorUtil;
import unnamed.ToggleParam;
import unnamed.NumberParam;
import unnamed.PaletteGrid;
import unnamed.DoubleValue;
import unnamed.BoolValue;
import unnamed.Kernel;
import unnamed.App;

public class PGIFS extends AbstractDockablePG {

	private static String typeName = "PGIFS";

	public int mapCount = 100;

	/**
	 * The array is sized when the object is built, from mapCount's initial 100; changing mapCount
	 * later does not resize it.
	 */
	public Kernel[] maps = new Kernel[mapCount];

	public Vector probabilities = new Vector();

	public Color[] palette = new Color[100];

	private Color backColor = null;

	// fills the palette with a gradient between the two colors, faded towards the background
	public void updatePalette(Color g) {

		// A null argument keeps the earlier background, and white is used when there has never
		// been one.
		if (g != null)
			backColor = g;

		if (backColor == null) {

			backColor = Color.white;
		}

		// Both palette ends come from the view's color table at intensity 1, which needs setApp to
		// have run.
		Color c1 = super.app.view.colors.getColor(colorFrom, 1);
		Color c2 = super.app.view.colors.getColor(colorTo, 1);

		Appearance a = getAppearance();

		// level rises by 0.01 per entry, so entry j mixes c1 and c2 with a factor of about j/100;
		// entry 50 uses 0.5. Each entry is then mixed with the background by visibility/9, so
		// visibility 3 gives a factor of 1/3.
		double level = 0.0f;
		double diff = 0.01;

		for (int j = 0; j < 100; j++) {

			palette[j] = ColorUtil.blend(c1, c2, level);
			palette[j] = ColorUtil.blend(palette[j], backColor,
					a.visibility / 9.0f);
			level += diff;

		}

	}

	public Vector branches = new Vector();

	public int colorFrom = 1;
	public int colorTo = 2;

	public Integer getColor1() {
		return new Integer(colorFrom);
	}

	public void setColor1(Integer i) {
		colorFrom = i.intValue();
	}

	public Integer getColor2() {
		return new Integer(colorTo);
	}

	public void setColor2(Integer i) {
		colorTo = i.intValue();
	}

	public PGIFS() {
		// Every slot gets its own Kernel, so no map entry is null.
		for (int i = 0; i < mapCount; i++) {
			maps[i] = new Kernel();
		}

	}

	// the tags for sliders: "TR0","TR1",...
	public Vector branchLabels = new Vector();

	public Vector toggles = new Vector();
	public Vector sliders = new Vector();

	public void initTransforms() {

		// The four vectors are filled in step, one entry per branch index 0–9, and save reads them
		// at the same index i.
		for (int i = 0; i < 10; i++) {

			branches.addElement(new BoolValue(false));

			branchLabels.addElement(BehaviorRegistry.createEntry("TR" + i));

			sliders
					.addElement(new NumberParam(0, 1, false, Color.red, true));
			((NumberParam) sliders.lastElement()).getView().configure(100,
					12, Color.red);

			toggles.addElement(new ToggleParam());

		}
	}

	public boolean isOnLocus(PGElement e) {
		return false;
	}

	public boolean isOn(PGElement e) {
		return false;
	}

	public void setprob(Complex r, Complex i) {
		// Each call appends i's real part and hands the whole growing list to the algorithm.
		probabilities.addElement(new DoubleValue(i.real));
		((IFS) algorithm).setWeights(probabilities);
	}

	public void setColors(Complex r, Complex i) {
		// Both color indices are the real parts cut to int, so 2.9 gives 2.
		colorFrom = (int) new DoubleValue(r.real).value;
		colorTo = (int) new DoubleValue(i.real).value;
	}

	public void setcolorchoice(Complex r, Boolean b) {
		// The branch index is r's real part cut to int, and it has to lie within branches, which
		// is 0–9 after initTransforms.
		BoolValue be = (BoolValue) branches.elementAt((int) r.real);

		be.setValue(b.booleanValue());

	}

	public String getTypeCode() {
		return "IFS";
	}

	public void syncWeights() {
		IFS e = (IFS) algorithm;
		e.setWeights(weights);
	}

	public Vector weights = new Vector();

	/**
	 * context is this element once save has bound it; run casts it back to reach syncWeights.
	 */
	public UpdateCallback refreshCallback = new UpdateCallback() {
		public void run() {
			((PGIFS) context).syncWeights();
		}
	};

	public UpdateCallback colorsCallback = new UpdateCallback() {
		public void run() {
			((PGIFS) context).updatePalette(null);
		}
	};

	public UpdateCallback changeCallback = new UpdateCallback() {
		public void run() {
			PGElement.log.info("CHANGE");
		}
	};

	public void setApp(App app) {
		super.setApp(app);
		// The grids are created only after super.setApp, because they take the view's color table.
		color1Grid = new PaletteGrid(super.app.view.colors);
		color2Grid = new PaletteGrid(super.app.view.colors);
	}

	public PaletteGrid color1Grid;
	public PaletteGrid color2Grid;

	public PropertyKey color1Key = BehaviorRegistry.createEntry("color1");
	public PropertyKey color2Key = BehaviorRegistry.createEntry("color2");


	public void save(BehaviorRegistry store) {
		if (store == null)
			return;

		super.save(store);

		int aIndex = app.construction.elements.indexOf(this);

		// weights from the algorithm's samples, relative to their total
		IFS ifs = ((IFS) algorithm);
		// Each weight is a sample divided by ifs.total; samples 2 and 6 with a total of 8 give
		// 0.25 and 0.75. A fresh Vector is made, so the sliders edit the new list that syncWeights
		// passes on.
		weights = new Vector();
		for (int j = 0; j < ifs.samples.size(); j++) {
			DoubleValue v = (DoubleValue) ifs.samples.elementAt(j);
			weights.addElement(new DoubleValue(v.value / ifs.total));
		}

		// The callbacks are bound to this element before they are handed to the registry.
		refreshCallback.setContext(this);
		colorsCallback.setContext(this);
		changeCallback.setContext(this);

		store.addEntryWithLayer("Appearance", 20, 10, 1, "cn", this,
				BehaviorRegistry.visibilityEntry, typeName);
		store.addControllerWithLayer("Appearance", 20, 11, 1, "cn", this,
				BehaviorRegistry.pointSizeRange, appearance, "Visibility", appearanceCallback,
				typeName);
		// 1000 + aIndex*10 gives each IFS element its own value: index 3 gives 1030, used for all
		// its branch and color entries.
		store.addEntryWithLayer("Appearance", 1000 + aIndex * 10, 12, 1, "cn", this,
				BehaviorRegistry.ifsEntry, typeName);

		store.addEntryWithLayer("Appearance", 1000 + aIndex * 10, 100, 1, "c", this,
				color1Key, typeName);
		store.addControllerWithLayer("Appearance", 1000 + aIndex * 10, 100, 2, "c*n",
				this, color1Grid, this, "Color1", colorsCallback, typeName);

		store.addEntryWithLayer("Appearance", 1000 + aIndex * 10, 120, 1, "c", this,
				color2Key, typeName);
		store.addControllerWithLayer("Appearance", 1000 + aIndex * 10, 120, 2, "c*n",
				this, color2Grid, this, "Color2", colorsCallback, typeName);

		for (int i = 0; i < weights.size(); i++) {

			store.addEntryWithLayer("Appearance", 1000 + aIndex * 10, 200 + i, 1, "c*", this,
					(PropertyKey) branchLabels.elementAt(i), typeName);

			// The slider edits the DoubleValue at index i, and refreshCallback then pushes the
			// whole weight list to the algorithm.
			store.addControllerWithLayer("Appearance", 1000 + aIndex * 10, 200 + i, 2, "c",
					this, (NumberParam) sliders.elementAt(i), (DoubleValue) weights
							.elementAt(i), "Doub", refreshCallback, typeName);

			// The toggle edits the branch flag; its callback only logs the change.
			store.addControllerWithLayer("Appearance", 1000 + aIndex * 10, 200 + i, 3, "c*n",
					this, (ToggleParam) toggles.elementAt(i), (BoolValue) branches
							.elementAt(i), "Bool", changeCallback, typeName);

		}

	}

	public boolean isInteractive() {
		return true;
	}
}
