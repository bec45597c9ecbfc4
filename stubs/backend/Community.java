// Stand-in for the HLM backend server: the endpoints of issue 7: the community and the store profile, on the tables of Backend.
package backend;

final class Community {
	private Community() {
	}

	static void routes() {
	}
}
