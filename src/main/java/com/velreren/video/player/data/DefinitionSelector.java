package com.velreren.video.player.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The definitions a video offers (from the native player's bit streams, or from the m3u8's vid list), and the choice
 * among them of the one to play in place of a wanted one that is missing or can't be played.
 */
public final class DefinitionSelector {
	private final List<Definition> definitions = new ArrayList<Definition>();

	/** From bit-stream values; unknown values and a null array give no definition. */
	public DefinitionSelector(int[] bitStreams) {
		if (bitStreams != null) {
			for (int value : bitStreams) {
				Definition definition = Definition.get(value);
				if (definition != null) {
					definitions.add(definition);
				}
			}
		}
	}

	public DefinitionSelector(List<Definition> definitions) {
		if (definitions != null) {
			this.definitions.addAll(definitions);
		}
	}

	public List<Definition> getDefinitions() {
		return definitions;
	}

	/**
	 * The wanted definition when it is offered (3D and BDMV too: the system player plays them); else the highest plain
	 * one not above its level, else the lowest plain one; the wanted one (HIGH for none) when no plain one is offered.
	 */
	public Definition select(Definition wanted) {
		if (wanted == null) {
			wanted = Definition.DEFINITON_HIGH;
		}
		Definition below = null;
		Definition lowest = null;
		for (Definition definition : definitions) {
			if (definition.equals(wanted)) {
				return definition;
			}
			if (definition.getRank() != 0) {
				continue;
			}
			if (definition.getLevel() <= wanted.getLevel() && (below == null || compare(definition, below) > 0)) {
				below = definition;
			}
			if (lowest == null || compare(definition, lowest) < 0) {
				lowest = definition;
			}
		}
		return below != null ? below : lowest != null ? lowest : wanted;
	}

	private static int compare(Definition a, Definition b) {
		return a.getLevel() - b.getLevel();
	}
}
