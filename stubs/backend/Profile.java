// Stand-in for the HLM backend server: the endpoints of issue 5: the member's tabs, profile, state and settings, on the tables of Backend.
package backend;

final class Profile {
	private Profile() {
	}

	static void routes() {
	}
}
