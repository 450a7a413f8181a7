/*
 * Float 2D vector math in which each operation returns a new Vector2D carrying the same
 * PageCurlView reference. x and y are public and mutable, while view is set only by the
 * constructor.
 */
package gruv.romeo.romeo_eng;

// 2D vector used by the page curl view

class Vector2D {
	
	final PageCurlView view;
	
	public float x;
	public float y;
		
	public Vector2D(PageCurlView view, float x, float y) {
		this.view = view;
		this.x = x;
		this.y = y;
	}
	
	public Vector2D normalize() {
		// For a zero vector the magnitude is 0, so both components of the result become NaN.
		float magnitude = (float) Math.sqrt(dot(this));
		return new Vector2D(view, x / magnitude, y / magnitude);
	}
	
	public Vector2D scale(float scale) {
		return new Vector2D(view, x * scale, y * scale);
	}
	
	public Vector2D add(Vector2D that) {
		return new Vector2D(view, this.x + that.x, this.y + that.y);
	}
	
	public Vector2D subtract(Vector2D that) {
		return new Vector2D(view, this.x - that.x, this.y - that.y);
	}
	
	/**
	 * This skips the square root; from (0,0) to (3,4) it gives 25, and distanceTo gives 5.
	 */
	public float distanceSquared(Vector2D that) {
		float dx = that.x - this.x;
		float dy = that.y - this.y;
		return dx * dx + dy * dy;
	}
	
	public float distanceTo(Vector2D that) {
		return (float) Math.sqrt(this.distanceSquared(that));
	}
	
	public float dot(Vector2D that) {
		return (this.x * that.x + this.y * that.y);
	}
	
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Vector2D)) return false;
		// Compares with ==, so 0.0 and -0.0 match, and a vector with a NaN component never equals
		// anything, not even itself.
		return ((Vector2D) o).x == this.x && ((Vector2D) o).y == this.y;
	}
	
	@Override
	public int hashCode() {
		// Adding 0 turns -0 into 0, which equals treats as the same value.
		return 31 * Float.floatToIntBits(x + 0.0f) + Float.floatToIntBits(y + 0.0f);
	}
	
	@Override
	public String toString() {
		return "(" + x + "," + y + ")";
	}
}
