package app.editor;

/**
 * The named parts of a {@link GenericNodeRealizer}; a part not given stays null.
 */
class NodeRealizerConfiguration {
	final String name;
	SA saPart;
	h1 h1Part;
	XC xcPart;
	dJ djPart;
	vb vbPart;
	hK hkPart;
	bB bbPart;
	SS ssPart;
	Cq cqPart;
	C9 c9Part;
	h8 h8Part;
	z.z.h.i iPart;
	F_ fPart;
	S9 s9Part;
	_u uPart;
	o oPart;
	dL dlPart;

	NodeRealizerConfiguration(String name) {
		this.name = name;
	}

	/**
	 * The name is what the configuration shows wherever it is turned into text.
	 */
	public String toString() {
		return name;
	}
}
