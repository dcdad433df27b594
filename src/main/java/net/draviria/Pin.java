/*
 * Immutable pin value holding a name, a dimension id, coordinates, an ARGB color and whether the
 * pin was created automatically.
 */
package net.draviria;

public record Pin(String name, String dimension, double x, double y, double z, int color, boolean automatic) {
	public Pin withAutomatic(boolean value) {
		return new Pin(this.name, this.dimension, this.x, this.y, this.z, this.color, value);
	}
}
