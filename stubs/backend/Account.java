// Stand-in for the HLM backend server: the endpoints of issue 4: registration and password reset, on the tables of Backend.
package backend;

final class Account {
	private Account() {
	}

	static void routes() {
	}
}
