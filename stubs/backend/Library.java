// Stand-in for the HLM backend server: the endpoints of issue 10: the Fast library's own calls (OAuth verify, the update file), on the tables of Backend.
package backend;

final class Library {
	private Library() {
	}

	static void routes() {
	}
}
