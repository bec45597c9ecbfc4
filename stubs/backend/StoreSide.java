// Stand-in for the HLM backend server: the endpoints of issue 8: the store side, on the tables of Backend.
package backend;

final class StoreSide {
	private StoreSide() {
	}

	static void routes() {
	}
}
