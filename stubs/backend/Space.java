// Stand-in for the HLM backend server: the endpoints of issue 6: the baby space, on the tables of Backend.
package backend;

final class Space {
	private Space() {
	}

	static void routes() {
	}
}
